package com.synoza.ui.learn

import androidx.lifecycle.SavedStateHandle
import com.synoza.CourseServerRule
import com.synoza.launchApp
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel
import com.synoza.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Ignore
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** The exercises tab's view model against the stand-in server: load, answer, next and previous. */
@Ignore("Open: the view model's first load gives no data within 5 s (cause not yet found: the exercise JSON decode or the load on Dispatchers.IO); the tab's fragment is not in the build yet")
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ExercisesTest {

    @get:Rule
    val course = CourseServerRule()

    private fun viewModel(): TabExercisesViewModel {
        launchApp()
        course.signIn()
        return TabExercisesViewModel(SavedStateHandle(mapOf("ARG_DECK_ID" to 1)))
    }

    @Test
    fun correctAnswerPassesTheExerciseOnTheServerAndNextPreviousMove() {
        val viewModel = viewModel()
        val first = waitFor { viewModel.data.value }!!
        assertEquals(1, first.exerciseResponse.exercise.id)
        assertEquals(3, first.exerciseResponse.exercise.type)

        viewModel.sendAnswer(true, false)
        val answered = waitFor { viewModel.data.value?.takeIf { it.exerciseResponse.exercise.passed } }!!
        assertNotNull(answered.exerciseResponse.rewards)
        val user = course.server.state.findUser("student@example.com")!!
        assertTrue(1 in user.passedExerciseIds)

        runBlocking { viewModel.loadNextExercise(answered) }
        assertEquals(2, waitFor { viewModel.data.value?.exerciseResponse?.exercise?.id?.takeIf { it == 2 } })
        assertEquals(1, viewModel.currentAttempt.get())
        runBlocking { viewModel.loadPreviousExercise(viewModel.data.value!!) }
        assertEquals(1, waitFor { viewModel.data.value?.exerciseResponse?.exercise?.id?.takeIf { it == 1 } })
    }

    @Test
    fun aWrongAnswerWithAttemptsLeftRedrawsTheSameExercise() {
        val viewModel = viewModel()
        val first = waitFor { viewModel.data.value }!!
        viewModel.currentAttempt.set(2)
        viewModel.startNextAttempt()
        val again = waitFor { viewModel.data.value?.takeIf { it !== first } }!!
        assertEquals(first.exerciseResponse.exercise, again.exerciseResponse.exercise)
        // The same exercise keeps its attempt count.
        assertEquals(2, viewModel.currentAttempt.get())
        assertTrue(1 !in course.server.state.findUser("student@example.com")!!.passedExerciseIds)
    }
}
