/*
 * Serializable record describing one training branch, with its level, color and learned count.
 */
package com.synoza.models.trainings

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class TrainingsBranch(
    val id: Int,
    val name: String,
    val levelName: String,
    val color: String,
    val learnedCount: Int,
) {
    /**
     * Kept out of serialization and out of equals and copy, so it resets to false.
     */
    @Transient
    var selected: Boolean = false
}
