/*
 * Holds one homework entry whose HomeworkData payload is decoded by HomeworkOne's companion
 * serializer.
 */
package com.synoza.models.learn.homeworks

import com.synoza.models.learn.homeworks.HomeworkOne.HomeworkData
import kotlinx.serialization.Serializable

@Serializable
data class HomeworkOneObject(
    val item: @Serializable(HomeworkOne.Companion::class) HomeworkOne<HomeworkData>
)
