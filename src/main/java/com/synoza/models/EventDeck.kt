/*
 * Names a deck by id, serializable so it can nest inside an Event.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class EventDeck(
    val id: Int,
    val name: String
)
