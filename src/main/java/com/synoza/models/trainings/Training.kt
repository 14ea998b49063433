/*
 * Serializable summary of one training: timestamps, word and phrase totals and trained counts,
 * duration, and the branches it covers.
 */
package com.synoza.models.trainings

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Training(
    val id: Int,
    val createdAt: Long,
    val updatedAt: Long,
    val wordsCount: Int,
    val phrasesCount: Int,
    val wordsTrainedCount: Int,
    val phrasesTrainedCount: Int,
    val duration: Long,
    val branches: List<TrainingBranch>
) {
    @Transient
    var initialized: Boolean = false
}
