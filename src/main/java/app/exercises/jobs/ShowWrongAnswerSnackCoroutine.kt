/*
 * Sends a wrong-answer event carrying the exercises_title_wrong_answer string resource.
 */
package app.exercises.jobs

import app.session.ResourceIdEvent
import com.synoza.fassaha.R
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel

suspend fun TabExercisesViewModel.showWrongAnswerSnackCoroutineSingle() {
    events.send(ResourceIdEvent.ResourceIdWrongEvent(R.string.exercises_title_wrong_answer))
}
