/*
 * Serializable totals for one item kind: all, learned and trained counts.
 */
package com.synoza.models.trainings

import kotlinx.serialization.Serializable

@Serializable
data class TrainingsCountsItem(
    val count: Int,
    val learnedCount: Int,
    val trainedCount: Int,
)
