/*
 * Serializable exercise payload: a question, an appendix and an answer pairing its words with
 * input words.
 */
package com.synoza.models.learn.exercises

import exercise.ExerciseData
import kotlinx.serialization.Serializable

@Serializable
data class Exercise5Data(
    val question: ExerciseDataQuestion,
    val answer: Answer,
    val appendix: Appendix
) : ExerciseData() {

    @Serializable
    data class Answer(
        val words: List<String>,
        val inputWords: List<String>
    )
}
