/*
 * Serializable request body holding a single email string.
 */
package com.synoza.api.requests

import kotlinx.serialization.Serializable

@Serializable
data class CheckEmailRequest(
    val email: String
)
