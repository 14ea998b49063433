/*
 * Wraps homework entries; the annotation decodes each one with a serializer chosen by its type.
 */
package com.synoza.models.learn.homeworks

import kotlinx.serialization.Serializable

@Serializable
data class HomeworkListObject(
        val items: List<@Serializable(HomeworkList.HomeworkListSerializer::class) HomeworkList<HomeworkList.HomeworkItem>>
)
