/*
 * Enumerates navigation changes among tab, deck and branch; the companion object is the serializer
 * named in @Serializable.
 */
package com.synoza.models

import kotlinx.serialization.Serializable
import serializers.EnumSerializer

@Serializable(with = NavigationChange.Companion::class)
enum class NavigationChange {
    CHANGE_TAB,
    CHANGE_DECK,
    CHANGE_BRANCH,
    NONE;

    companion object : EnumSerializer<NavigationChange>(NavigationChange::class, NONE)
}
