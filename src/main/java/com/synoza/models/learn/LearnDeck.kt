/*
 * Holds one deck's learning progress: pass and learn flags, their counts, a percentage and an
 * optional exam.
 */
package com.synoza.models.learn

import com.synoza.models.branchesTree.DeckExam
import kotlinx.serialization.Serializable

/**
 * A deck without an exam carries null in exam.
 */
@Serializable
data class LearnDeck(
    val id: Int,
    val name: String,
    val passed: Boolean,
    val learned: Boolean,
    val count: Int,
    val passedCount: Int,
    val learnedCount: Int,
    val percent: Float,
    val exam: DeckExam?,
)
