/*
 * Serializable request body holding the email and password strings.
 */
package com.synoza.api.requests

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val email: String,
    val password: String,
)
