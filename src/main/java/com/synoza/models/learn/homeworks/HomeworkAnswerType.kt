package com.synoza.models.learn.homeworks

import kotlinx.serialization.Serializable
import serializers.EnumSerializer as FallbackEnumSerializer

@Serializable(with = HomeworkAnswerType.Companion::class)
enum class HomeworkAnswerType {
    TEXT,
    AUDIO,
    /**
     * Keep this constant: the companion serializer passes it as the fallback value.
     */
    UNKNOWN;

    // Serializer for this enum, falling back to UNKNOWN
    companion object : FallbackEnumSerializer<HomeworkAnswerType>(HomeworkAnswerType::class, UNKNOWN)
}
