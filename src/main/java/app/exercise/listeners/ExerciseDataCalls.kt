package app.exercise.listeners

import com.synoza.models.learn.exercises.Exercise
import exercise.ExerciseData

/** The exercise's type data, under the name the exercise listeners use. */
val <T : ExerciseData> Exercise<T>.exerciseData: T get() = data
