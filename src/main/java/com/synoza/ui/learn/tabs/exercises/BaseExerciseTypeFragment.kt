/*
 * Holds a serializable pairing of one exercise with the deck it belongs to.
 */
package com.synoza.ui.learn.tabs.exercises

import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import exercise.ExerciseData
import kotlinx.serialization.Serializable

class BaseExerciseTypeFragment {
    companion object {
        /**
         * kotlinx.serialization requires Exercise and LearnDeck to be serializable as well.
         */
        @Serializable
        data class ContextualData(
            val exercise: Exercise<ExerciseData>,
            val learnDeck: LearnDeck,
        )
    }
}
