/*
 * Task payload with content text plus two integer arrays; equality and hashing are based on the
 * array contents.
 */
package com.synoza.models.missionsTree

import kotlinx.serialization.Serializable
import taskdata.MissionTaskData

@Serializable
data class MissionTask11Data(
    override val content: String,
    val exercises: Array<Int>,
    val restToLearn: Array<Int>
) : MissionTaskData {
    /**
     * Generated data-class equality would compare the arrays by reference, so their elements are
     * compared here instead.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MissionTask11Data

        if (content != other.content) return false
        if (!exercises.contentEquals(other.exercises)) return false
        return restToLearn.contentEquals(other.restToLearn)
    }

    /**
     * Mixes the same three fields that equals compares, so equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = content.hashCode()
        result = 31 * result + exercises.contentHashCode()
        result = 31 * result + restToLearn.contentHashCode()
        return result
    }
}
