/*
 * Serializable exercise payload that combines a question, an answer that may carry a homework, and
 * an appendix.
 */
package com.synoza.models.learn.exercises

import exercise.ExerciseData
import com.synoza.models.learn.homeworks.HomeworkAnswerType
import com.synoza.models.learn.homeworks.HomeworkOne
import kotlinx.serialization.Serializable

@Serializable
data class Exercise7Data(
    val question: ExerciseDataQuestion,
    val answer: Answer,
    val appendix: Appendix,
): ExerciseData() {

    /**
     * Because homework defaults to null, it may be left out when decoding; HomeworkOne's companion
     * serializer encodes it.
     */
    @Serializable
    data class Answer(
        val answerType: HomeworkAnswerType,
        val hasCodeToApprove: Boolean,
        val homework: @Serializable(HomeworkOne.Companion::class) HomeworkOne<HomeworkOne.HomeworkData>? = null,
    )
}
