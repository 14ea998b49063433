/*
 * An ExerciseData subtype with no fields, so it carries no payload.
 */
package com.synoza.models.learn.exercises

import exercise.ExerciseData
import kotlinx.serialization.Serializable

@Serializable
class UnknownExerciseData : ExerciseData()
