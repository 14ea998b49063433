package exercise

import kotlinx.serialization.Serializable

/**
 * Base of the data of each exercise type (Exercise3Data, Exercise5Data, ...); Exercise picks the
 * concrete one from the exercise's type.
 */
@Serializable
abstract class ExerciseData
