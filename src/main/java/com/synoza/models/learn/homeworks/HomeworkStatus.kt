/*
 * Maps each homework review status to a display string and a color resource, with UNKNOWN as the
 * serializer fallback.
 */
package com.synoza.models.learn.homeworks

import com.synoza.fassaha.R
import kotlinx.serialization.Serializable
import serializers.EnumSerializer as FallbackEnumSerializer

@Serializable(with = HomeworkStatus.Companion::class)
enum class HomeworkStatus(
    val stringResId: Int,
    val colorResId: Int
) {
    /**
     * Each constant pairs a string resource with a color resource of the same name, which callers
     * read through stringResId and colorResId.
     */
    WAIT_REVIEW(R.string.homework_status_wait_review, R.color.homework_status_wait_review),
    ON_REVIEW(R.string.homework_status_on_review, R.color.homework_status_on_review),
    APPROVED(R.string.homework_status_approved, R.color.homework_status_approved),
    NOT_APPROVED(R.string.homework_status_not_approved, R.color.homework_status_not_approved),
    NOT_APPROVED_ALLOW_UPDATE(
        R.string.homework_status_not_approved_allow_update,
        R.color.homework_status_not_approved_allow_update
    ),
    /**
     * UNKNOWN reuses a generic unknown-enum string and the primary text color instead of a
     * homework-status resource pair.
     */
    UNKNOWN(R.string.enum_unknown, R.color.colorTextPrimary);

    // Serializer for this enum, falling back to UNKNOWN
    companion object : FallbackEnumSerializer<HomeworkStatus>(HomeworkStatus::class, UNKNOWN)
}
