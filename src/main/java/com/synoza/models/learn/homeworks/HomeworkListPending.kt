/*
 * Models a pending homework list entry whose data payload changes shape with the entry's type, and
 * serializes it polymorphically. The companion plugs into a wrapper serializer. When encoding, it
 * reads the entry's type property; when decoding, it reads the raw "type" key of the JSON object.
 * Both paths go through serializerForType, which picks the payload serializer and wraps it in the
 * generated serializer of the generic entry class.
 */
package com.synoza.models.learn.homeworks

import com.synoza.models.Level
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import app.audio.PolymorphicJsonSerializer as AndroidSerializerPolymorphicWrapper
import java.util.Locale

@Serializable
data class HomeworkListPending<T : HomeworkListPending.PendingData>(
    val id: Int,
    val createdAt: Long,
    val updatedAt: Long,
    val type: HomeworkItemType,
    val data: T
) {
    companion object : AndroidSerializerPolymorphicWrapper<HomeworkListPending<PendingData>>(
        serialName = "HomeworkListPending"
    ) {
        override fun selectSerializer(value: HomeworkListPending<PendingData>): KSerializer<HomeworkListPending<PendingData>> {
            return serializerForType(value.type.name)
        }

        /**
         * Requires the element to be a JSON object. A missing "type" key gives a null type, which
         * falls through to UnknownData.
         */
        override fun selectDeserializer(element: JsonElement): KSerializer<HomeworkListPending<PendingData>> {
            val type = element.jsonObject["type"]
            return serializerForType(type?.jsonPrimitive?.content)
        }

        // Picks the serializer of the data payload by the "type" value, falling back to UnknownData
        @Suppress("UNCHECKED_CAST")
        fun serializerForType(
            type: String?
        ): KSerializer<HomeworkListPending<PendingData>> {

            // Upper-casing with the root locale makes matching independent of the device locale,
            // so "homework_todo" becomes "HOMEWORK_TODO" and selects HomeworkTodoData.
            val serialData = when (type?.uppercase(Locale.ROOT)) {
                "EXERCISE" -> ExerciseData.serializer()
                "HOMEWORK_TODO" -> HomeworkTodoData.serializer()
                else -> UnknownData.serializer()
            } as KSerializer<PendingData>

            // Passes the chosen payload serializer as the T argument of the generated serializer,
            // so the envelope fields stay fixed and only the shape of data varies.
            return serializer(serialData)
        }
    }

    @Serializable
    sealed class PendingData

    /**
     * Has no fields, so nothing of an unrecognized payload is kept in the model.
     */
    @Serializable
    class UnknownData : PendingData()

    @Serializable
    data class ExerciseData(
        val id: Int,
        val question: ExerciseDataQuestion,
        val level: Level,
        val branch: Branch,
        val deck: Deck
    ) : PendingData() {

        @Serializable
        data class Branch(
            val id: Int,
            val name: String,
            val open: Boolean
        )

        @Serializable
        data class Deck(
            val id: Int,
            val name: String,
            val open: Boolean
        )
    }

    @Serializable
    data class HomeworkTodoData(
        val id: Int,
        val question: ExerciseDataQuestion
    ) : PendingData()
}
