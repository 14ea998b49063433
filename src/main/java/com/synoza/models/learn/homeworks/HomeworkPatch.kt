/*
 * Serializable homework answer: optional text and audio file, a required list of photos, and an
 * approval code.
 */
package com.synoza.models.learn.homeworks

import com.synoza.models.UploadApiFile
import kotlinx.serialization.Serializable

@Serializable
data class HomeworkPatch(
    val text: String? = null,
    val audio: UploadApiFile? = null,
    val photos: List<UploadApiFile>,
    val codeToApprove: String = ""
)
