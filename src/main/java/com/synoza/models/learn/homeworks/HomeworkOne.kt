/*
 * Models one homework item whose `data` payload shape depends on its `type`, and lets the
 * companion pick a matching serializer. When writing, the companion reads the type name from the
 * value. When reading, it reads the raw `"type"` string from the JSON. Both paths go through
 * `serializerForType`, so writing and reading use one mapping.
 */
package com.synoza.models.learn.homeworks

import app.audio.PolymorphicJsonSerializer
import com.synoza.models.ApiFileUrl
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * `T` fixes the concrete payload class of `data`. The shared fields stay the same for every
 * payload.
 */
@Serializable
data class HomeworkOne<T : HomeworkOne.HomeworkData>(
    val id: Int,
    val createdAt: Long,
    val updatedAt: Long,
    val status: HomeworkStatus,
    val answerType: HomeworkAnswerType,
    val unwatched: Boolean,
    val type: HomeworkItemType,
    val data: T,
    val userData: UserData,
    val teacherData: TeacherData? = null,
    val approvedByStudent: Boolean,
) {
    @Serializable
    abstract class HomeworkData

    @Serializable
    data class ExerciseData(
        val id: Int,
        val question: ExerciseDataQuestion,
    ) : HomeworkData()

    @Serializable
    data class HomeworkTodoData(
        val id: Int,
        val question: ExerciseDataQuestion,
        val hasCodeToApprove: Boolean,
    ) : HomeworkData()

    /**
     * Fallback payload with no fields, used when the type string matches no known case or is
     * absent.
     */
    @Serializable
    class UnknownData : HomeworkData()

    @Serializable
    data class UserData(
        val createdAt: Long,
        val updatedAt: Long,
        val text: String,
        val audio: ApiFileUrl? = null,
        val photos: List<ApiFileUrl>,
    )

    @Serializable
    data class TeacherData(
        val createdAt: Long,
        val updatedAt: Long,
        val comment: String,
        val review: String,
        val audio: ApiFileUrl? = null,
        val audioComment: ApiFileUrl? = null,
        val image: ApiFileUrl? = null,
    )

    companion object : PolymorphicJsonSerializer<HomeworkOne<HomeworkData>>(
        "HomeworkOne"
    ) {
        override fun selectSerializer(value: HomeworkOne<HomeworkData>): KSerializer<HomeworkOne<HomeworkData>> {
            // Uses `type.name` rather than the payload class, so the choice depends only on the
            // `type` field.
            return serializerForType(value.type.name)
        }

        override fun selectDeserializer(element: JsonElement): KSerializer<HomeworkOne<HomeworkData>> {
            // A missing `"type"` key gives null, which falls through to `UnknownData`.
            // `jsonObject` throws if the element is not a JSON object.
            val typeStr = element.jsonObject["type"]?.jsonPrimitive?.content
            return serializerForType(typeStr)
        }

        // Picks the serializer for the "data" payload by the homework type name.
        @Suppress("UNCHECKED_CAST")
        fun serializerForType(type: String?): KSerializer<HomeworkOne<HomeworkData>> {
            // Matching ignores case, so `"exercise"` selects `ExerciseData`. The cast is needed
            // because each branch builds a serializer for a different `T`.
            return when (type?.uppercase()) {
                "EXERCISE" -> HomeworkOne.serializer(ExerciseData.serializer())
                "HOMEWORK_TODO" -> HomeworkOne.serializer(HomeworkTodoData.serializer())
                else -> HomeworkOne.serializer(UnknownData.serializer())
            } as KSerializer<HomeworkOne<HomeworkData>>
        }
    }
}
