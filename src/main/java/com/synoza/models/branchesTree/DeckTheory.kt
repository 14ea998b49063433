/*
 * Deck theory as HTML, with an optional PDF reference that defaults to null.
 */
package com.synoza.models.branchesTree

import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable

@Serializable
data class DeckTheory(
    val html: String,
    val pdf: ApiFileUrl? = null
)
