/*
 * Serializable exercise payload: a question, an appendix and an answer holding an rtl flag plus
 * two word lists.
 */
package com.synoza.models.learn.exercises

import exercise.ExerciseData
import kotlinx.serialization.Serializable

@Serializable
data class Exercise3Data(
    val question: ExerciseDataQuestion,
    val answer: Answer,
    val appendix: Appendix
) : ExerciseData() {

    @Serializable
    data class Answer(
        val rtl: Boolean,
        val sentence: List<String>,
        val inputWords: List<String>
    )

}
