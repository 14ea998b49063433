/*
 * Serializable mission task payload that holds text content and two integer arrays. Equality and
 * hashing are overridden so that instances with the same array elements count as equal, which the
 * generated data class versions would not do for arrays.
 */
package com.synoza.models.missionsTree

import kotlinx.serialization.Serializable
import taskdata.MissionTaskData

@Serializable
data class MissionTask12Data(
    override val content: String,
    val homeworks_todo: Array<Int>,
    val restToDo: Array<Int>,
) : MissionTaskData {

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MissionTask12Data

        if (content != other.content) return false
        if (!homeworks_todo.contentEquals(other.homeworks_todo)) return false
        return restToDo.contentEquals(other.restToDo)
    }

    /**
     * Folds the three field hashes with multiplier 31 and uses content hashes for the arrays, so
     * instances that are equal by content also get equal hash codes.
     */
    override fun hashCode(): Int {
        var result = content.hashCode()
        result = 31 * result + homeworks_todo.contentHashCode()
        result = 31 * result + restToDo.contentHashCode()
        return result
    }
}
