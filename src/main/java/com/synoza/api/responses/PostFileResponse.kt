package com.synoza.api.responses

import kotlinx.serialization.Serializable

/**
 * An uploaded file: the name it was sent under and the path the server stored it at.
 */
@Serializable
data class PostFileResponse(
    val originalname: String,
    val path: String,
)
