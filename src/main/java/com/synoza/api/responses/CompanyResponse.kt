/*
 * Pairs one company with its subject trees as a single serializable reply.
 */
package com.synoza.api.responses

import com.synoza.models.Company
import com.synoza.models.subjects.SubjectTree
import kotlinx.serialization.Serializable

@Serializable
data class CompanyResponse(
    val company: Company,
    val subjects: List<SubjectTree>,
)
