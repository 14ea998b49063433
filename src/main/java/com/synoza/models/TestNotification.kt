/*
 * A serializable name-and-description pair; decoding fails if either field is missing.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class TestNotification(val name: String, val description: String)
