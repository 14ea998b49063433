/*
 * Describes one deck entry in a branch tree as a kotlinx-serializable value, carrying its access
 * state, progress percentage and separate video, word and exercise resources.
 */
package com.synoza.models.branchesTree

import com.synoza.models.AccessMode
import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Decoded input may omit illustrationImage and closedReason, which then take their defaults;
 * selected is skipped by serialization entirely, so it always comes back false after decoding.
 */
@Serializable
data class DeckList(
    val id: Int,
    val subjectId: Int,
    val branchId: Int,
    val name: String,
    val learned: Boolean,
    val open: Boolean,
    val illustrationImage: ApiFileUrl? = null,
    val closedReason: AccessMode = AccessMode.NONE,
    val available: Boolean,
    val percent: Float,
    val hasTheory: Boolean,
    val videos: DeckResource,
    val words: DeckResource,
    val exercises: DeckResource,
    val exam: DeckExam?,
    @Transient
    val selected: Boolean = false
)
