/*
 * Serializable ExerciseData subtype that bundles a question, an Appendix and an Answer, whose
 * pairs are held as nested string lists.
 */
package com.synoza.models.learn.exercises

import exercise.ExerciseData
import kotlinx.serialization.Serializable

@Serializable
data class Exercise8Data(
    val question: ExerciseDataQuestion,
    val answer: Answer,
    val appendix: Appendix
) : ExerciseData() {
    @Serializable
    data class Answer(
        val pairs: List<List<String>>
    )
}
