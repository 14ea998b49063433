/*
 * Splits topics into language and general categories, serialized by a companion EnumSerializer
 * given UNKNOWN.
 */
package com.synoza.models

import kotlinx.serialization.Serializable
import serializers.EnumSerializer

@Serializable(with = TopicCategory.Companion::class)
enum class TopicCategory {
    LANGUAGE,
    GENERAL,
    UNKNOWN;

    companion object : EnumSerializer<TopicCategory>(TopicCategory::class, UNKNOWN)
}
