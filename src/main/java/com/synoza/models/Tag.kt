/*
 * A serializable record pairing a numeric id with a name and a category string.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class Tag(val id: Int,
               val name: String,
               val category: String)
