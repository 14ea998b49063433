/*
 * Holds a language string and a right-to-left flag, both required, serializable with
 * kotlinx.serialization.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class SubjectWordsSettings(
    val language: String,
    val rtl: Boolean
)
