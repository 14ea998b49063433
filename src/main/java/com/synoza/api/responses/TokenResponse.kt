package com.synoza.api.responses

import com.synoza.models.UserInfo
import kotlinx.serialization.Serializable

/**
 * A session: the token that later calls send, and the user it belongs to.
 */
@Serializable
data class TokenResponse(
    val token: String,
    val userInfo: UserInfo,
)
