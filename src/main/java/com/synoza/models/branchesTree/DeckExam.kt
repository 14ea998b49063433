/*
 * Carries a deck's exam result: status, time limit, points against total, homework count and
 * nullable start and end times; its status enum is decoded through a custom serializer.
 */
package com.synoza.models.branchesTree

import kotlinx.serialization.Serializable
import serializers.EnumSerializer as DefaultEnumSerializer

@Serializable
data class DeckExam(
    val status: Status,
    val timeLimit: Int,
    val points: Int,
    val totalPoints: Int,
    val waitHomeworks: Int,
    val startDate: Long?,
    val endDate: Long?,
) {

    @Serializable(with = Status.Companion::class)
    enum class Status {
        NONE,
        IN_PROGRESS,
        FINISHED_WAIT_HOMEWORK,
        FINISHED_PASSED,
        FINISHED_NOT_PASSED,
        UNKNOWN;

        /**
         * True only for the three FINISHED_ states; NONE, IN_PROGRESS and UNKNOWN report false.
         */
        val isFinished: Boolean
            get() = FINISHED_WAIT_HOMEWORK == this ||
                    FINISHED_PASSED == this ||
                    FINISHED_NOT_PASSED == this

        // Unrecognised values decode to UNKNOWN
        companion object Companion : DefaultEnumSerializer<Status>(Status::class, UNKNOWN)
    }
}
