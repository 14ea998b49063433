/*
 * Defines the serializable data for one exercise of the eleventh kind: a question, an answer block
 * and an appendix. The answer block pairs a type tag with separate lists of text, image and audio
 * options and a keyboard string.
 */
package com.synoza.models.learn.exercises

import exercise.ExerciseData
import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable
import serializers.EnumSerializer as EnumWithDefaultSerializer

@Serializable
data class Exercise11Data(
    val question: ExerciseDataQuestion,
    val answer: Answer,
    val appendix: Appendix
) : ExerciseData() {
    @Serializable
    data class Answer(
        val type: AnswerType,
        val selectText: List<TextAnswer>,
        val selectImage: List<ImageAnswer>,
        val selectAudio: List<AudioAnswer>,
        val keyboard: String
    ) {
        /**
         * Each option flags its own correctness through right, so one list can hold several
         * correct options or none.
         */
        @Serializable
        data class TextAnswer(
            val answer: String,
            val right: Boolean,
            val comment: String
        )

        @Serializable
        data class ImageAnswer(
            val answer: ApiFileUrl,
            val right: Boolean
        )

        @Serializable
        data class AudioAnswer(
            val answer: ApiFileUrl,
            val right: Boolean
        )

        /**
         * The companion object is both the enum's companion and its serializer, with UNKNOWN as
         * the fallback.
         */
        @Serializable(with = AnswerType.Companion::class)
        enum class AnswerType {
            SELECT_TEXT, SELECT_IMAGE, SELECT_AUDIO, KEYBOARD, UNKNOWN;

            // Enum serializer with UNKNOWN as its default value.
            companion object : EnumWithDefaultSerializer<AnswerType>(AnswerType::class, UNKNOWN)
        }
    }
}
