/*
 * Serializable request body carrying a support message's subject and text.
 */
package com.synoza.api.requests

import kotlinx.serialization.Serializable

@Serializable
data class SupportMessageRequest(
    val subject: String,
    val message: String
)
