package com.synoza.api.responses

import kotlinx.serialization.Serializable

/**
 * The server's answer to a help request: the message shown in the communication popup.
 */
@Serializable
data class RequestEventResponse(
    val message: String,
)
