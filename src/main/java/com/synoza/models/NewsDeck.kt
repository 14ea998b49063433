/*
 * Carries a deck's numeric id and name, used as the optional deck of a news item.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class NewsDeck(
    val id: Int,
    val name: String
)
