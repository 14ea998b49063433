/*
 * Serializable registration body: invitedToken, plus the account's name, email and password.
 */
package com.synoza.api.requests

import kotlinx.serialization.Serializable

@Serializable
data class RegistrationRequest(
    val invitedToken: String,
    val name: String,
    val email: String,
    val password: String,
)
