/*
 * Serializable time span whose end can be reassigned while its start stays fixed.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class Session(
    val start: Long,
    var end: Long
)
