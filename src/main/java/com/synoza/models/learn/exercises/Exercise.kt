/*
 * Exercise model whose data payload type depends on the numeric type code. Its companion
 * serializes it to and from JSON through one shared code-to-serializer table, so writing and
 * reading agree; unlisted codes fall back to UnknownExerciseData.
 */
package com.synoza.models.learn.exercises

import exercise.ExerciseData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import app.audio.PolymorphicJsonSerializer

@Serializable
data class Exercise<T : ExerciseData>(
    val id: Int,
    val type: Int,
    val title: String,
    val exercisesAttempts: Int,
    val passed: Boolean,
    val learned: Boolean,
    val currentLearned: Boolean,
    val position: Int,
    val data: T,
) {
    // Picks the serializer for the exercise data from the "type" field
    companion object : PolymorphicJsonSerializer<Exercise<*>>("Exercise") {

        override fun selectSerializer(value: Exercise<*>) =
            serializerForType(value.type)

        /**
         * Reads the raw "type" key before full decoding; a missing key becomes -1 and hits the
         * fallback, while a non-object element or non-integer type throws.
         */
        override fun selectDeserializer(element: JsonElement) =
            serializerForType(element.jsonObject["type"]?.jsonPrimitive?.int ?: -1)

        private fun serializerForType(type: Int): KSerializer<Exercise<*>> {
            // Each branch builds the generated serializer for one concrete payload, e.g. type 5
            // gives Exercise<Exercise5Data>; the branches differ in type argument, hence the
            // unchecked cast.
            @Suppress("UNCHECKED_CAST")
            return when (type) {
                3 -> serializer(Exercise3Data.serializer())
                5 -> serializer(Exercise5Data.serializer())
                6 -> serializer(Exercise6Data.serializer())
                7 -> serializer(Exercise7Data.serializer())
                8 -> serializer(Exercise8Data.serializer())
                9 -> serializer(Exercise9Data.serializer())
                11 -> serializer(Exercise11Data.serializer())
                else -> serializer(UnknownExerciseData.serializer())
            } as KSerializer<Exercise<*>>
        }
    }
}
