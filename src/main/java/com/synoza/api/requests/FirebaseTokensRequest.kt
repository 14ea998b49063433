/*
 * Serializable request body pairing the old and new Firebase token strings.
 */
package com.synoza.api.requests

import kotlinx.serialization.Serializable

@Serializable
data class FirebaseTokensRequest(
    val oldFirebaseToken: String,
    val newFirebaseToken: String
)
