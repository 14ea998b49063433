/*
 * Serializable reward payload that pairs a title and its items with a navigation change; nextId
 * defaults to -1 when absent.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class LargeReward(
    val title: String,
    val nextAction: NavigationChange,
    val nextId: Int = -1,
    val showConfetti: Boolean,
    val items: List<LargeRewardItem>
)
