/*
 * Serializable word or phrase, told apart by the phrase flag; audio falls back to null when the
 * encoded data omits it.
 */
package com.synoza.models.trainings

import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable

@Serializable
data class TrainingWord(
    val id: Int,
    val source: String,
    val translation: String,
    val transcription: String,
    val audio: ApiFileUrl? = null,
    val phrase: Boolean
)
