/*
 * Wraps a single message string as a serializable reply.
 */
package com.synoza.api.responses

import kotlinx.serialization.Serializable

@Serializable
data class EventInterestedResponse(
    val message: String
)
