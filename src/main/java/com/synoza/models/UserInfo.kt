/*
 * Holds a user's profile as read by kotlinx.serialization, with the JSON keys name, email and
 * phone mapped onto the user-prefixed properties.
 */
package com.synoza.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserInfo(
    val id: Int,
    @SerialName("name") val userName: String,
    @SerialName("email") val userEmail: String,
    @SerialName("phone") val userPhone: String,
    val aboutMe: String,
    val demoStartAt: Long?,
    val personalLink: String,
    val certificate: ApiFileUrl?,
    val photo: ApiFileUrl?,
    val subject: Subject,
    val subjectAccess: SubjectAccess?,
    val logging: Boolean? = null,
    val isActive: Boolean,
    val isDemoMode: Boolean,
    val fieldsToBePublic: FieldsToBePublic,
) {
    /**
     * Returns true when either flag is set, so a user in demo mode counts the same as an active
     * one.
     */
    fun isActiveOrDemo(): Boolean = isActive || isDemoMode
}
