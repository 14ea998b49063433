/*
 * Serializable body for finishing a word training: a Long duration plus a TrainingWordInfo list.
 */
package com.synoza.api.requests

import com.synoza.models.trainings.TrainingWordInfo
import kotlinx.serialization.Serializable

@Serializable
data class TrainingWordsFinishRequest(
    val duration: Long,
    val words: List<TrainingWordInfo>
)
