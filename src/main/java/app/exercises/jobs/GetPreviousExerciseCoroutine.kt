/*
 * Loads the exercise before the current one in this deck and emits the data with that response, or
 * emits the API error under the send-answer request.
 */
package app.exercises.jobs

import app.api.retrofit
import com.synoza.api.ApiException
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel

internal suspend fun TabExercisesViewModel.getPreviousExerciseCoroutine(
    data: TabExercisesViewModel.Data
) {
    clearError(TabExercisesViewModel.Request.SEND_ANSWER)
    val loading = loadingStart(TabExercisesViewModel.Request.SEND_ANSWER)
    try {
        // loading() runs before either emit so the indicator ends on success and on failure; a
        // current exercise id must already be set, or !! throws.
        data.copy(
            exerciseResponse = retrofit { api.getPreviousExercise(currentExerciseId.get()!!, deckId) }
        ).let { loading(); emitValue(it) }
    } catch (e: ApiException) {
        loading(); emitException(TabExercisesViewModel.Request.SEND_ANSWER, e)
    }
}
