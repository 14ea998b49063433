/*
 * Holds one branch decoded by kotlinx.serialization: level and access state, price, purchase and
 * progress flags, and its decks.
 */
package com.synoza.models.branchesTree

import com.synoza.models.AccessMode
import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Absent illustrationImage or levelClosedReason decode as null and AccessMode.NONE; selected is
 * false after every decode.
 */
@Serializable
data class Branch(
    val id: Int,
    val name: String,
    val description: String,
    val levelId: Int,
    val levelName: String,
    val levelOpen: Boolean,
    val illustrationImage: ApiFileUrl? = null,
    val levelClosedReason: AccessMode = AccessMode.NONE,
    val learned: Boolean,
    val open: Boolean,
    val color: String,
    val price: Float,
    val purchased: Boolean,
    val percent: Float,
    val rating: Int,
    val decks: List<DeckList>,
    @Transient // eksklude fra network payload
    val selected: Boolean = false
)
