/*
 * Serializable ExercisePatchPayload subtype carrying optional text and audio, a required list of
 * photo uploads, and an approval code.
 */
package com.synoza.models.learn.exercises

import com.synoza.models.UploadApiFile
import exercise.ExercisePatchPayload
import kotlinx.serialization.Serializable

@Serializable
data class Exercise7PatchPayload(
    val text: String? = null,
    val audio: UploadApiFile? = null,
    val photos: List<UploadApiFile>,
    val codeToApprove: String = ""
) : ExercisePatchPayload()
