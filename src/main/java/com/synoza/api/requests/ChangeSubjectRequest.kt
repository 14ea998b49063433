/*
 * Serializable request body holding one integer subjectId field.
 */
package com.synoza.api.requests

import kotlinx.serialization.Serializable

@Serializable
data class ChangeSubjectRequest(
    val subjectId: Int
)
