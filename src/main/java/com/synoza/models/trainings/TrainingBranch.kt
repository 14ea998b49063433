/*
 * Serializable branch of a training, listed in Training.branches.
 */
package com.synoza.models.trainings

import kotlinx.serialization.Serializable

@Serializable
data class TrainingBranch(
    val id: Int,
    val name: String,
    val levelName: String,
    val color: String
)
