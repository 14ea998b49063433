/*
 * Holds a list of pending homework entries, each decoded by HomeworkListPending's companion
 * serializer with PendingData payloads.
 */
package com.synoza.models.learn.homeworks

import com.synoza.models.learn.homeworks.HomeworkListPending.PendingData
import kotlinx.serialization.Serializable

@Serializable
data class HomeworkListPendingObject(
    val items: List<@Serializable(HomeworkListPending.Companion::class) HomeworkListPending<PendingData>>
)
