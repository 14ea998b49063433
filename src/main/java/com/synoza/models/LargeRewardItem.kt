/*
 * Serializable reward entry that pairs a LearningAction type with its string content.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class LargeRewardItem(
    val type: LearningAction,
    val content: String
)
