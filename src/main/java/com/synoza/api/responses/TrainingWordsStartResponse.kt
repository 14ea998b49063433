package com.synoza.api.responses

import com.synoza.models.trainings.TrainingWord
import kotlinx.serialization.Serializable

/**
 * A started training: its id and the words to train.
 */
@Serializable
data class TrainingWordsStartResponse(
    val id: Int,
    val words: List<TrainingWord>,
)
