/*
 * A serializable file record with name and path; conversionProgress falls back to null when input
 * omits it.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class UploadApiFile(
    val name: String,
    val path: String,
    val conversionProgress: Int? = null
)
