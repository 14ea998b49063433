/*
 * Moves the training to the given word by emitting a copy of the current data with the new index
 * and word.
 */
package app.training.animation

import com.synoza.models.trainings.TrainingWord
import com.synoza.ui.training.TrainingScreenViewModel

suspend fun nextWord(
    model: TrainingScreenViewModel,
    data: TrainingScreenViewModel.Data,
    wordIndex: Int,
    nextWord: TrainingWord,
) {
    // Only wordIndex and word change, and all other fields are carried over from data.
    data
        .copy(
            wordIndex = wordIndex,
            word = nextWord,
        )
        .also { model.emit(it) }
}
