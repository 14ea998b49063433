/*
 * Serializable homework task: a question to answer, the expected answer type, creation and update
 * times, and a nullable approval-code flag.
 */
package com.synoza.models.learn.homeworks

import com.synoza.models.learn.exercises.ExerciseDataQuestion
import kotlinx.serialization.Serializable

@Serializable
data class HomeworkTodo(
    val id: Int,
    val createdAt: Long,
    val updatedAt: Long,
    val question: ExerciseDataQuestion,
    val answerType: HomeworkAnswerType,
    val hasCodeToApprove: Boolean?
)
