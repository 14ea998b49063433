/*
 * Serializable request body for editing a user's profile fields.
 */
package com.synoza.api.requests

import com.synoza.models.FieldsToBePublic
import com.synoza.models.UploadApiFile
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a caller passes only the fields it sets; all are nullable
 * except fieldsToBePublic, which defaults to FieldsToBePublic().
 */
@Serializable
data class UserInfoEditRequest(
    val name: String? = null,
    val email: String? = null,
    val currentPassword: String? = null,
    val newPassword: String? = null,
    val phone: String? = null,
    val photo: UploadApiFile? = null,
    val personalLink: String? = null,
    val aboutMe: String? = null,
    val fieldsToBePublic: FieldsToBePublic = FieldsToBePublic()
)
