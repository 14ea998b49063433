/*
 * Serializable small reward tier that holds only a points count.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class SmallReward(
    val points: Int,
)
