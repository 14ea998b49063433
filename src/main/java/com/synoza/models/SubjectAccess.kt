/*
 * Serializable pair of a nullable endDate and a day count.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class SubjectAccess(
        val endDate: Long?,
        val dayCount: Int
)
