/*
 * Serializable body carrying a single field, the email, for a password-reset request.
 */
package com.synoza.api.requests

import kotlinx.serialization.Serializable

@Serializable
data class RequestPasswordResetRequest(val email: String)
