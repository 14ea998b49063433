/*
 * Holds a leader's profile as a serializable value; every field is nullable and defaults to null,
 * so decoding accepts input that omits any key.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class Leader(
    val id: Int? = null,
    val name: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val points: Int? = null,
    val photo: ApiFileUrl? = null,
    val spendTime: Int? = null,
    val aboutMe: String? = null,
    val personalLink: String? = null,
    val fieldsToBePublic: FieldsToBePublic? = null
)
