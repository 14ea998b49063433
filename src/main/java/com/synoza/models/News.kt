/*
 * Describes a news item whose deck may be missing from input and then decodes as null.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class News(
    val id: Int,
    val name: String,
    val content: String,
    val image: ApiFileUrl,
    val deck: NewsDeck? = null,
    val url: String
)
