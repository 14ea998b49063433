/*
 * Wraps a list of levels as a serializable reply.
 */
package com.synoza.api.responses

import com.synoza.models.Level
import kotlinx.serialization.Serializable

@Serializable
data class LevelsResponse(
    val levels: List<Level>
)
