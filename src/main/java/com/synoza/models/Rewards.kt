/*
 * Groups four optional reward tiers; each defaults to null, so any of them may be absent.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class Rewards(
    val small: SmallReward? = null,
    val medium: MediumReward? = null,
    val large: LargeReward? = null,
    val nextLevel: NextLevelReward? = null
)
