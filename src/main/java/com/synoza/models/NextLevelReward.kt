/*
 * Pairs a level name with its reward image as a serializable value.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class NextLevelReward(
    val levelName: String,
    val levelRewardImage: ApiFileUrl
)
