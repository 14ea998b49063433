/*
 * Serializable pair of a total count and its learned count.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class CountsItem(
    val count: Int,
    val learnedCount: Int,
)
