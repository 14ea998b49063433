package com.synoza.api.responses

import kotlinx.serialization.Serializable

/**
 * A session: the token that later calls send, and whose it is. subjectId is -1 until the user has
 * chosen a subject.
 */
@Serializable
data class TokenResponse(
    val token: String,
    val userId: Int,
    val companyId: Int,
    val subjectId: Int,
)
