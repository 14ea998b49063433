/*
 * Holds an exercise question's content; image and audio default to null when absent, while text
 * and video are required.
 */
package com.synoza.models.learn.exercises

import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable

@Serializable
data class ExerciseDataQuestion(
    val text: String,
    val image: ApiFileUrl? = null,
    val audio: ApiFileUrl? = null,
    val video: String
)
