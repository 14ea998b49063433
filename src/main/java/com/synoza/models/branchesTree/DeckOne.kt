/*
 * Serializable record of one deck's state and progress, combining theory, three DeckResource
 * counters and an optional exam; a missing closedReason is decoded as AccessMode.NONE.
 */
package com.synoza.models.branchesTree

import com.synoza.models.AccessMode
import kotlinx.serialization.Serializable

@Serializable
data class DeckOne(
    val id: Int,
    val subjectId: Int,
    val branchId: Int,
    val name: String,
    val learned: Boolean,
    val open: Boolean,
    val closedReason: AccessMode = AccessMode.NONE,
    val available: Boolean,
    val percent: Float,
    val theory: DeckTheory,
    val videos: DeckResource,
    val communicationLink: String?,
    val words: DeckResource,
    val exercises: DeckResource,
    val exam: DeckExam?,
)
