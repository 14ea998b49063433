/*
 * Lists access modes and hands their serialization to EnumSerializer through the companion object.
 */
package com.synoza.models

import kotlinx.serialization.Serializable
import serializers.EnumSerializer

@Serializable(with = AccessMode.Companion::class)
enum class AccessMode {
    NONE,
    DEFAULT,
    ACCESSCONTROL;

    companion object : EnumSerializer<AccessMode>(AccessMode::class, NONE)
}
