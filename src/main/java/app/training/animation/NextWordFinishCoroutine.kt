/*
 * Ends a training session: it stops the stopwatch, emits the data marked FINISHED, then raises the
 * popup event.
 */
package app.training.animation

import com.synoza.ui.training.TrainingScreenViewModel

suspend fun nextWordFinish(
    model: TrainingScreenViewModel,
    data: TrainingScreenViewModel.Data,
) {
    // The stopwatch is stopped first, so the finished state is emitted with the timer already
    // stopped.
    model.stopStopwatch()

    data
        .copy(status = TrainingScreenViewModel.Status.FINISHED)
        .also { model.emit(it) }

    model.emitEvent(TrainingScreenViewModel.Event.SHOW_POPUP)
}
