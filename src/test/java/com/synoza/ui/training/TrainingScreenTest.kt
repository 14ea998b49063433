/*
 * Tests the swipe training screen for a signed-in user who has learned words 1 to 3 of branch 1.
 * The helper nextWord steps the main looper one task at a time until a new word shows, then holds
 * that word with a finger-down. The helper swipe drags the held word far up or down and lets go.
 * The tests check the counters, the training record on the server, leaving through back and OK,
 * the one-time swipe hint, and what happens when no words are learned.
 */
package com.synoza.ui.training

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.synoza.views.ExceptionLoadingView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.launchApp
import com.synoza.tinytarget.TinyTargetPrefs.TargetScreen
import com.synoza.ui.MainActivity
import com.synoza.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TrainingScreenTest {

    @get:Rule
    val rule = CourseServerRule()

    private lateinit var activity: MainActivity
    /**
     * This reads the activity on each call, so it works only once launchApp has set the activity.
     */
    private val navController get() = activity.navHostFragment.navController

    @Before
    fun learnedWords() {
        // Signing in before launch makes the app start signed in; the learned words are added
        // straight to the server's user.
        rule.signIn()
        // The user has learned the three words of the "Greetings" branch (two words, one phrase).
        rule.server.state.findUser("student@example.com")!!.learnedWordIds += listOf(1, 2, 3)
    }

    /** The app on the training screen for branch 1. */
    private fun open() {
        activity = launchApp()
        // The test navigates only once mainScreen is current, so training sits above it on the
        // back stack and leaving it returns to mainScreen.
        waitFor { navController.currentDestination?.takeIf { it.id == R.id.mainScreen } }
        navController.navigate(R.id.trainingScreen, bundleOf("branchIds" to intArrayOf(1)))
    }

    /**
     * Runs the main looper one task at a time until a word other than [previous] is shown, and
     * puts a finger on it at once: animations run to their end within one idle here, so an
     * untouched word would drift to KO by itself.
     */
    private fun nextWord(previous: String = ""): TextView {
        // The five seconds are wall-clock time, and the cap turns a word that never arrives into a
        // clear failure instead of a hang.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            val word = activity.findViewById<TextView>(R.id.textWord)
            // An empty text means no word is loaded yet. Comparing with the previous word skips
            // the old word while it is still showing.
            if (word != null && word.text.isNotEmpty() && word.text.toString() != previous) {
                touch(word, MotionEvent.ACTION_DOWN, 0f)
                return word
            }
            // When the looper has nothing queued, the test sleeps so other work can post tasks;
            // otherwise it runs just one task, so a new word is caught before a later task
            // animates it away.
            if (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(10) else shadowOf(Looper.getMainLooper()).runOneTask()
        }
        throw AssertionError("no word after $previous")
    }

    private fun touch(word: TextView, action: Int, dy: Float) {
        val time = SystemClock.uptimeMillis()
        // Each event has the same down and event time, at the word's centre, moved vertically by
        // dy; x and y are in the word's own coordinates.
        word.dispatchTouchEvent(MotionEvent.obtain(time, time, action, word.width / 2f, word.height / 2f + dy, 0))
    }

    /** Drags the touched word up to OK (known) or down to KO and lets go: the answer it gives. */
    private fun swipe(word: TextView, known: Boolean): String {
        val shown = word.text.toString()
        // Screen y grows downward, so -2000 drags up to OK (known) and +2000 drags down to KO.
        val to = if (known) -2000f else 2000f
        // Two moves, halfway and then the full distance, make the gesture a drag before the finger
        // lifts at the end point.
        touch(word, MotionEvent.ACTION_MOVE, to / 2)
        touch(word, MotionEvent.ACTION_MOVE, to)
        touch(word, MotionEvent.ACTION_UP, to)
        return shown
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun swipingEachWordEndsWithTheResultsStoredAndShown() {
        // Marking the hint as already shown stops it from holding back the first word; the third
        // test covers the hint itself.
        TargetScreen.TRAINING_SWIPE_HINT.isShown = true
        open()
        val first = swipe(nextWord(), known = true)
        assertEquals("مرحبا", first)
        assertEquals("1", activity.findViewById<View>(R.id.counterWords).findViewById<TextView>(R.id.textCounter).text)
        val second = swipe(nextWord(first), known = false)
        assertEquals("شكرا", second)
        swipe(nextWord(second), known = true)

        // Words 1 and 2 were answered known and not known, so 1 of 2; phrase 3 was known, so 1 of
        // 1. The trailing space is part of the shown text.
        assertEquals("1 / 2 ", waitFor { activity.findViewById<TextView>(R.id.textCounterWords)?.text?.toString() })
        assertEquals("1 / 1 ", text(R.id.textCounterPhrases))
        val stored = rule.server.state.trainings.single()
        // The stored results map each word id to whether it was swiped known, in the order the
        // words came.
        assertEquals(mapOf(1 to true, 2 to false, 3 to true), stored.results)
        assertTrue(stored.finishedAt != null)

        activity.findViewById<View>(R.id.buttonOk).performClick()
        assertEquals(R.id.mainScreen, waitFor { navController.currentDestination?.id?.takeIf { it != R.id.trainingScreen } })
    }

    @Test
    fun leavingEarlyFinishesTheTrainingWithTheWordsAnswered() {
        TargetScreen.TRAINING_SWIPE_HINT.isShown = true
        open()
        swipe(nextWord(), known = true)
        // Back is pressed after only the first answer.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(R.id.mainScreen, waitFor { navController.currentDestination?.id?.takeIf { it != R.id.trainingScreen } })
        // The stored results hold only the one word that was answered.
        assertEquals(mapOf(1 to true), rule.server.state.trainings.single().results)
    }

    @Test
    fun theSwipeHintRunsOnceBeforeTheWordsDrift() {
        // The hint flag is left unset here, so the screen runs the hint first.
        open()
        waitFor { activity.findViewById<TextView>(R.id.textWord)?.text?.takeIf { it.isNotEmpty() } }
        // Untouched while the hint waits its half second: the first word stays.
        assertEquals("مرحبا", text(R.id.textWord))
        assertEquals(false, TargetScreen.TRAINING_SWIPE_HINT.isShown)
        // Six hundred milliseconds on the looper's clock pass the hint's half-second wait; after
        // that the flag is set and the hand image is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(TargetScreen.TRAINING_SWIPE_HINT.isShown)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.imageHandFinger).visibility)
    }

    @Test
    fun branchesWithoutLearnedWordsStartNothing() {
        // Clearing the list leaves branch 1 with nothing to train.
        rule.server.state.findUser("student@example.com")!!.learnedWordIds.clear()
        activity = launchApp()
        waitFor { navController.currentDestination?.takeIf { it.id == R.id.mainScreen } }
        navController.navigate(R.id.trainingScreen, bundleOf("branchIds" to intArrayOf(1)))
        // The error view has no id to find, so it is looked up by type anywhere under the decor
        // view.
        assertEquals(View.VISIBLE, waitFor { errorView(activity.window.decorView)?.visibility?.takeIf { it == View.VISIBLE } })
        assertEquals("", text(R.id.textWord))
        // The screen shows no word, and the server keeps no training record.
        assertTrue(rule.server.state.trainings.isEmpty())
    }

    /**
     * A depth-first search that returns the first ExceptionLoadingView found, or null when the
     * tree has none.
     */
    private fun errorView(view: View): View? = when (view) {
        is ExceptionLoadingView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { errorView(view.getChildAt(it)) }
        else -> null
    }
}
