/*
 * Groups word and phrase training totals into one serializable record.
 */
package com.synoza.models.trainings

import kotlinx.serialization.Serializable

@Serializable
data class TrainingsCounts(
    val words: TrainingsCountsItem,
    val phrases: TrainingsCountsItem,
)
