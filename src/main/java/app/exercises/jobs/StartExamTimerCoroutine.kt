/*
 * Counts down an exam. Every second it emits the milliseconds left until end, and once end is
 * reached it sends the answer and stops.
 */
package app.exercises.jobs

import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun TabExercisesViewModel.startExamTimerCoroutineSingle(end: Long, scope: CoroutineScope) {
    while (scope.isActive) {
        var time = System.currentTimeMillis()
        tickState.emit(end - time)
        // The remaining time is emitted before this check, so the last tick is zero or negative.
        if (time >= end) {
            sendAnswer(false, true)
            return
        }
        delay(1000)
    }
}
