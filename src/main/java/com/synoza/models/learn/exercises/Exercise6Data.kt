/*
 * Serializable exercise payload pairing a question with an answer built from float-array lines and
 * points.
 */
package com.synoza.models.learn.exercises

import exercise.ExerciseData
import kotlinx.serialization.Serializable

@Serializable
data class Exercise6Data(
    val question: ExerciseDataQuestion,
    val answer: Answer,
): ExerciseData() {

    /**
     * One lineWidth value applies to every line in lines.
     */
    @Serializable
    data class Answer(
        val lines: List<List<FloatArray>>,
        val points: List<FloatArray>,
        val lineWidth: Float,
    )

}
