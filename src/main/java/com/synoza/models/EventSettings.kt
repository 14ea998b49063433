/*
 * Carries one serializable flag saying whether the events list is available.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class EventSettings(
    val isEventsListAvailable: Boolean
)
