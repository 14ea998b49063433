/*
 * Serializable holder for an optional PDF file URL.
 */
package com.synoza.models.learn.exercises

import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable

@Serializable
data class Appendix(
    val pdf: ApiFileUrl?,
)
