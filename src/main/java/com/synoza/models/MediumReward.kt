/*
 * Holds a count with title and subtitle text, serializable through kotlinx.serialization.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class MediumReward(
    val count: Int,
    val title: String,
    val subtitle: String
)
