/*
 * Serializable vocabulary item pairing a source text with its translation and transcription,
 * optional audio and image files, and mutable learned-state flags.
 */
package com.synoza.models.learn

import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable

@Serializable
data class Word(
    val id: Int,
    val source: String,
    val translation: String,
    val transcription: String,
    val audio: ApiFileUrl? = null,
    val image: ApiFileUrl? = null,
    val phrase: Boolean,
    val passed: Boolean,
    var learned: Boolean,
    var currentLearned: Boolean,
    val learnedInDeck: LearnedInDeck? = null,
)
