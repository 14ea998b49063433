package com.synoza.ui.learn

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.exercises.jobs.TabExercisesFragment
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.ui.learn.tabs.exercises.types.Exercise3Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise5Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise6Fragment
import com.synoza.views.LetterDrawView
import com.synoza.ui.learn.tabs.exercises.types.Exercise7Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise8Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise9Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise11Fragment
import app.popup.SimplePopupFragment
import app.deck.list.ExamResultPopup
import coursestub.ExamRun
import android.view.ViewGroup
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import com.synoza.ui.learn.tabs.exercises.types.views.Exercise3And5View
import exercise.answer.CorrectAnswerPopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The exercises tab of the learn screen, from MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ExercisesTest {

    @get:Rule
    val course = CourseServerRule()

    private lateinit var screen: LearnScreen

    /** Opens [deckId] on its exercises tab; returns the tab once it draws an exercise. */
    private fun openExercises(deckId: Int, exerciseId: Int? = null): TabExercisesFragment {
        val args = exerciseId?.let { bundleOf("ARG_START_EXERCISE_ID" to it) }
        screen = learnScreen(course.openDeck(deckId, LearnScreen.FragmentName.EXERCISES.name, args))!!
        return screen.tab(LearnScreen.FragmentName.EXERCISES)
    }

    /** The exercise type fragment the tab shows, once it is [T] and other than [previous]. */
    private inline fun <reified T : Fragment> TabExercisesFragment.exercise(previous: Fragment? = null): T =
        settle { (childFragmentManager.findFragmentById(R.id.fragment) as? T)?.takeIf { it !== previous && it.isResumed } }!!

    private fun Fragment.wordView() = requireView().findViewById<Exercise3And5View>(R.id.exerciseView)!!

    /** Taps [word] in the word view as a finger would (down and up on the word). */
    private fun Exercise3And5View.tap(word: String) {
        val view = (0 until childCount).map { getChildAt(it) }.first { it is TextView && it.text == word && it.id != R.id.textEmptyAnswer }
        val x = view.left + view.width / 2f
        val y = view.top + view.height / 2f
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
        settle { Unit }
    }

    private fun Fragment.check() = requireView().findViewById<View>(R.id.buttonAnswerEnd)!!.performClick()

    private val passed get() = course.server.state.findUser("student@example.com")!!.passedExerciseIds

    @Test
    fun aRightSentencePassesTheExerciseAndTheTabDrawsItAgain() {
        val tab = openExercises(1)
        val exercise = tab.exercise<Exercise3Fragment>()
        // A right-to-left sentence, tapped in reading order: its first word goes to the right.
        exercise.wordView().tap("صباح")
        exercise.wordView().tap("الخير")
        assertEquals(listOf("صباح", "الخير"), exercise.wordView().getAnswerWords())
        exercise.check()
        assertTrue(settle { (1 in passed).takeIf { it } } == true)
        val redrawn = tab.exercise<Exercise3Fragment>(exercise)
        assertTrue(tab.viewModel.data.value!!.exerciseResponse.exercise.passed)
        assertNotSame(exercise, redrawn)
    }

    @Test
    fun aWrongAnswerUsesTheAttemptsThenShowsTheRightAnswerAndMovesOn() {
        val tab = openExercises(17)
        val first = tab.exercise<Exercise5Fragment>()
        first.wordView().tap("شكرا")
        first.check()
        // Two attempts: the first wrong answer draws the exercise again for the second.
        val second = tab.exercise<Exercise5Fragment>(first)
        assertEquals(2, tab.viewModel.currentAttempt.get())
        second.wordView().tap("شكرا")
        second.check()
        val popup = settle { screen.childFragmentManager.findFragmentByTag("CorrectAnswerPopup") as? CorrectAnswerPopup }!!
        assertEquals("مرحبا, أهلا", settle { popup.view?.findViewById<TextView>(R.id.textCorrectAnswer)?.text?.toString() })
        popup.requireView().findViewById<View>(R.id.buttonPositive)!!.performClick()
        // The wrong answer is sent with its attempt and the deck's next exercise follows.
        assertEquals(12, settle { tab.viewModel.data.value?.exerciseResponse?.exercise?.id?.takeIf { it == 12 } })
        assertEquals(1, tab.viewModel.currentAttempt.get())
        assertTrue(11 !in passed)
    }

    @Test
    fun aHomeworkExerciseSendsItsAnswerForReview() {
        val tab = openExercises(1, exerciseId = 3)
        val exercise = tab.exercise<Exercise7Fragment>()
        exercise.requireView().findViewById<EditText>(R.id.editMessage)!!.setText("Sabah al-khair!")
        exercise.check()
        val homework = settle {
            synchronized(course.server.state) { course.server.state.homeworks.toList() }.map { it.getValue("item").jsonObject }.firstOrNull { it.getValue("type").jsonPrimitive.content == "EXERCISE" && it.getValue("data").jsonObject.getValue("id").jsonPrimitive.content == "3" }
        }!!
        assertEquals("WAIT_REVIEW", homework.getValue("status").jsonPrimitive.content)
        assertEquals("Sabah al-khair!", homework.getValue("userData").jsonObject.getValue("text").jsonPrimitive.content)
        assertTrue(settle { (3 in passed).takeIf { it } } == true)
    }

    /** Taps the word [text] of a row list (type 8's words). */
    private fun Fragment.tapText(text: String, container: Int) {
        val group = requireView().findViewById<ViewGroup>(container)!!
        (0 until group.childCount).map { group.getChildAt(it) }.first { it is TextView && it.text == text }.performClick()
        settle { Unit }
    }

    @Test
    fun matchedPairsPassTheMatchExercise() {
        val tab = openExercises(1, exerciseId = 2)
        val exercise = tab.exercise<Exercise8Fragment>()
        val check = exercise.requireView().findViewById<View>(R.id.buttonAnswerEnd)!!
        // A wrong pair is not kept: the check stays off until every pair is matched.
        exercise.tapText("مرحبا", R.id.layoutWords)
        exercise.tapText("thank you", R.id.layoutWords)
        exercise.tapText("مرحبا", R.id.layoutWords)
        exercise.tapText("hello", R.id.layoutWords)
        assertTrue(!check.isEnabled)
        exercise.tapText("شكرا", R.id.layoutWords)
        exercise.tapText("thank you", R.id.layoutWords)
        assertTrue(check.isEnabled)
        check.performClick()
        assertTrue(settle { (2 in passed).takeIf { it } } == true)
    }

    @Test
    fun chosenWordsFillTheGaps() {
        val tab = openExercises(17, exerciseId = 13)
        val exercise = tab.exercise<Exercise9Fragment>()
        // A chosen word goes into the gap; a tap on the gap gives it back.
        exercise.tapText("evening", R.id.layoutChoices)
        exercise.tapText("evening", R.id.layoutQuestion)
        exercise.tapText("morning", R.id.layoutChoices)
        exercise.check()
        assertTrue(settle { (13 in passed).takeIf { it } } == true)
    }

    @Test
    fun aChosenTextAnswersAndAWrongOneSaysWhy() {
        val tab = openExercises(17, exerciseId = 14)
        val first = tab.exercise<Exercise11Fragment>()
        first.tapText("thank you", R.id.layoutSelectText)
        first.check()
        val comment = settle { screen.childFragmentManager.findFragmentByTag("SimplePopupFragment") as? SimplePopupFragment }!!
        assertEquals("That is شكرا.", comment.message)
        val second = tab.exercise<Exercise11Fragment>(first)
        second.tapText("hello", R.id.layoutSelectText)
        second.check()
        assertTrue(settle { (14 in passed).takeIf { it } } == true)
    }

    /** A finger's [action] on the letter at [x], [y] (fractions of its image). */
    private fun LetterDrawView.touch(action: Int, x: Float, y: Float) {
        dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * drawableBitmap!!.width, y * drawableBitmap!!.height, 0))
    }

    @Test
    fun aTracedLetterPassesTheTraceExercise() {
        val tab = openExercises(17, exerciseId = 16)
        val exercise = tab.exercise<Exercise6Fragment>()
        val letter = exercise.binding.letterView
        // The letter's image comes from the server; then the arm follows its one stroke down to the end.
        val shown = settle { exercise.trackAnimationJob?.takeIf { it.isCompleted } }!!
        assertTrue(!shown.isCancelled)
        val arm = exercise.binding.arm
        assertEquals(0.9f * letter.drawableBitmap!!.height - 0.0575f * arm.height, arm.translationY, 1f)
        exercise.check()
        val prompt = settle { screen.childFragmentManager.findFragmentByTag("SimplePopupFragment") as? SimplePopupFragment }!!
        assertEquals(exercise.getString(R.string.exercises_title_type6_choose_answer), prompt.message)
        // Touch the outline point, then trace the stroke from its top to its bottom.
        letter.touch(MotionEvent.ACTION_DOWN, 0.5f, 0.1f)
        letter.touch(MotionEvent.ACTION_UP, 0.5f, 0.1f)
        letter.touch(MotionEvent.ACTION_DOWN, 0.5f, 0.1f)
        letter.touch(MotionEvent.ACTION_MOVE, 0.5f, 0.1f)
        letter.touch(MotionEvent.ACTION_MOVE, 0.5f, 0.9f)
        letter.touch(MotionEvent.ACTION_UP, 0.5f, 0.9f)
        exercise.check()
        assertTrue(settle { (16 in passed).takeIf { it } } == true)
    }

    private val student get() = course.server.state.findUser("student@example.com")!!

    @Test
    fun anExamRunsOnItsTimerAndLocksWhatIsAnswered() {
        val tab = openExercises(15)
        val first = tab.exercise<Exercise11Fragment>()
        val exam = tab.requireView().findViewById<View>(R.id.layoutExam)!!
        assertEquals(tab.getString(R.string.exam_exercise_position, 1, 2), exam.findViewById<TextView>(R.id.textPosition)!!.text)
        assertTrue(settle { exam.findViewById<TextView>(R.id.textTimer)!!.text.toString().takeIf { it.startsWith("9:5") || it == "10:00" } } != null)
        first.tapText("thank you", R.id.layoutSelectText)
        first.check()
        // Answered in the exam: the exercise is locked, the answer buttons are gone.
        val locked = tab.exercise<Exercise11Fragment>(first)
        assertEquals(View.GONE, locked.requireView().findViewById<View>(R.id.layoutAnswerButtons)!!.visibility)
        assertEquals(View.VISIBLE, tab.requireView().findViewById<View>(R.id.layoutExamFinished)!!.visibility)
        val run = course.server.state.exams.getValue(student.id to 15)
        assertEquals(10, run.points)
        assertTrue(!run.finished)
    }

    @Test
    fun theExamHeaderComesBackWithTheScreen() {
        val tab = openExercises(15)
        tab.exercise<Exercise11Fragment>()
        // Away to my space and back: the tab keeps its instance and makes a new view.
        val nav = screen.findNavController()
        nav.navigate(R.id.action_global_mySpaceScreen)
        settle { Unit.takeIf { tab.view == null } }
        nav.popBackStack()
        assertTrue(settle { tab.view?.findViewById<View>(R.id.layoutExam)?.findViewById<TextView>(R.id.textTimer) } != null)
    }

    @Test
    fun theExamEndsWhenItsTimeIsUp() {
        // Started ten minutes ago, less six seconds: the timer runs out soon after the exercise shows.
        course.server.state.exams[student.id to 15] = ExamRun(System.currentTimeMillis() - 10 * 60_000L + 6_000L)
        val tab = openExercises(15)
        tab.exercise<Exercise11Fragment>()
        assertTrue(!course.server.state.exams.getValue(student.id to 15).finished)
        val result = settle { screen.childFragmentManager.findFragmentByTag("ExamResultPopup") as? ExamResultPopup }
            ?: settle { screen.childFragmentManager.findFragmentByTag("ExamResultPopup") as? ExamResultPopup }
        assertTrue(result != null)
        assertTrue(course.server.state.exams.getValue(student.id to 15).finished)
        assertEquals(View.VISIBLE, tab.requireView().findViewById<View>(R.id.textExamFinished)!!.visibility)
    }
}
