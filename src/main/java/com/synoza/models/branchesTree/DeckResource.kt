/*
 * Serializable progress counters for one kind of deck resource, with an optional integer array;
 * equals and hashCode are overridden together because a data class would otherwise compare that
 * array by reference.
 */
package com.synoza.models.branchesTree

import kotlinx.serialization.Serializable

@Serializable
data class DeckResource(
    val passed: Boolean,
    val learned: Boolean,
    val count: Int,
    val passedCount: Int,
    val learnedCount: Int,
    val percent: Float,
    val items: Array<Int>? = null,
) {
    // Compares items by content rather than by array identity.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so this rejects null and any other type.
        if (javaClass != other?.javaClass) return false

        other as DeckResource

        if (passed != other.passed) return false
        if (learned != other.learned) return false
        if (count != other.count) return false
        if (passedCount != other.passedCount) return false
        if (learnedCount != other.learnedCount) return false
        if (percent != other.percent) return false
        // Two null arrays count as equal, and null against a non-null array does not.
        return items.contentEquals(other.items)
    }

    override fun hashCode(): Int {
        var result = passed.hashCode()
        result = 31 * result + learned.hashCode()
        result = 31 * result + count
        result = 31 * result + passedCount
        result = 31 * result + learnedCount
        result = 31 * result + percent.hashCode()
        // A null array contributes 0, matching how equals treats null arrays.
        result = 31 * result + items.contentHashCode()
        return result
    }
}
