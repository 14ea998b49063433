/*
 * Serializable level record holding its points, image and whether it is open.
 */
package com.synoza.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Level(
    val id: Int,
    val name: String,
    val points: Int,
    val havePoints: Int,
    val image: ApiFileUrl,
    val open: Boolean,
    val closedReason: AccessMode = AccessMode.NONE,
    @Transient val selected: Boolean = false
)
