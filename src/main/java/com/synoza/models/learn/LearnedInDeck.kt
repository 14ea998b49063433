/*
 * Pairs a deck's id with its name as a serializable value.
 */
package com.synoza.models.learn

import kotlinx.serialization.Serializable

@Serializable
data class LearnedInDeck(
    val deckId: Int,
    val deckName: String,
)
