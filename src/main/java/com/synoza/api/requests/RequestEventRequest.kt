/*
 * Serializable body identifying a branch and a deck by integer id.
 */
package com.synoza.api.requests

import kotlinx.serialization.Serializable

@Serializable
data class RequestEventRequest(
    val branchId: Int,
    val deckId: Int
)
