/*
 * Describes the serializable payload of one exercise type as an ExerciseData subtype, built from a
 * question, an answer and an appendix that kotlinx.serialization decodes as nested objects.
 */
package com.synoza.models.learn.exercises

import exercise.ExerciseData
import kotlinx.serialization.Serializable
import serializers.EnumSerializer as EnumWithFallbackSerializer

@Serializable
data class Exercise9Data(
    val question: ExerciseDataQuestion,
    val answer: Answer,
    val appendix: Appendix
) : ExerciseData() {

    @Serializable
    data class Answer(
        val rtl: Boolean,
        val answerType: AnswerType,
        val text: String,
        val extraWords: List<String>
    ) {

        // Values the client does not know are read as UNKNOWN
        @Serializable(with = AnswerType.AnswerTypeSerializer::class)
        enum class AnswerType {
            SELECT, KEYBOARD, UNKNOWN;

            companion object AnswerTypeSerializer : EnumWithFallbackSerializer<AnswerType>(AnswerType::class, UNKNOWN)
        }
    }
}
