package com.synoza.api.requests

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import exercise.ExercisePatchPayload as ResourcePayload

/**
 * Only payload has a default, so decoding accepts a body without it and yields null.
 */
@Serializable
data class ResourceSendRequest(
    val learned: Boolean,
    val skip: Boolean,
    val attempt: Int,
    // Serialized through the serializer registered in the format's serializers module
    val payload: @Contextual ResourcePayload? = null
)
