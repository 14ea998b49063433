/*
 * Serializable body pairing a reset token with the new password.
 */
package com.synoza.api.requests

import kotlinx.serialization.Serializable

@Serializable
data class PasswordResetRequest(val token: String, val password: String)
