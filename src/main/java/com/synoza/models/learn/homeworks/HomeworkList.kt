/*
 * Models one homework entry as shared metadata plus a payload whose class depends on the entry's
 * item type. The companion serializer chooses the payload serializer. When encoding it uses the
 * enum name of `type`, and when decoding it uses the JSON "type" string. Callers therefore work
 * with `HomeworkList<HomeworkItem>` and let the data fix the concrete payload.
 */
package com.synoza.models.learn.homeworks

import app.audio.PolymorphicJsonSerializer
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Because `data` is generic, the generated `serializer(...)` needs the payload serializer passed
 * in, which is what `selectSerializer` supplies.
 */
@Serializable
data class HomeworkList<T: HomeworkList.HomeworkItem>(
        val id: Int,
        val createdAt: Long,
        val updatedAt: Long,
        val answerType: HomeworkAnswerType,
        val status: HomeworkStatus,
        val unwatched: Boolean,
        val type: HomeworkItemType,
        val data: T


) {
    @Serializable
    abstract class HomeworkItem
    @Serializable
    class UnknownData : HomeworkItem()
    @Serializable
    data class ExerciseData(
            val id: Int,
            val question: ExerciseDataQuestion
    ): HomeworkItem()
    @Serializable
    data class HomeworkTodoData(
            val id: Int,
            val question: ExerciseDataQuestion
    ): HomeworkItem()

    companion object HomeworkListSerializer : PolymorphicJsonSerializer<HomeworkList<*>>("HomeworkList") {
        override fun selectSerializer(value: HomeworkList<*>) = selectSerializer(value.type.name)

        /**
         * A missing "type" key yields null, which `selectSerializer` maps to `UnknownData`.
         */
        override fun selectDeserializer(element: JsonElement) =
                selectSerializer(element.jsonObject["type"]?.jsonPrimitive?.content)

        // Picks the serializer for the "data" payload by the item type name; unknown types fall back to UnknownData
        fun selectSerializer(type: String?) = when (type?.uppercase()) {
            "EXERCISE" -> serializer(ExerciseData.serializer())
            "HOMEWORK_TODO" -> serializer(HomeworkTodoData.serializer())
            else -> serializer(UnknownData.serializer())
        } as KSerializer<HomeworkList<HomeworkItem>>
    }
}
