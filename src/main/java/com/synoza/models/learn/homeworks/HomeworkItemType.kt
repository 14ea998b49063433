package com.synoza.models.learn.homeworks

import kotlinx.serialization.Serializable
import serializers.EnumSerializer as FallbackEnumSerializer

@Serializable(with = HomeworkItemType.Companion::class)
enum class HomeworkItemType {
    EXERCISE,
    HOMEWORK_TODO,
    /**
     * Keep this constant: the companion serializer passes it as the fallback value.
     */
    UNKNOWN;

    // Serializer for this enum, falling back to UNKNOWN
    companion object : FallbackEnumSerializer<HomeworkItemType>(HomeworkItemType::class, UNKNOWN)
}
