package com.synoza.api.responses

import com.synoza.models.Rewards
import kotlinx.serialization.Serializable

/**
 * Answer to an upload of usage sessions: the rewards they earned, if any.
 */
@Serializable
data class SessionsResponse(
    val rewards: Rewards? = null,
)
