/*
 * Serializable record pairing a word id with a training date and trained flag.
 */
package com.synoza.models.trainings

import kotlinx.serialization.Serializable

@Serializable
data class TrainingWordInfo(
    val wordId: Int,
    val trainingDate: Long,
    val trained: Boolean
)
