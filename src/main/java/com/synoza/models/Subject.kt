/*
 * Describes a subject decoded with kotlinx.serialization: its id, type, source and translation
 * word settings, feature flags and event settings. The last three flags have defaults, so input
 * that omits them still decodes.
 */
package com.synoza.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import java.util.Locale

@Serializable
data class Subject(
        val id: Int,
        val name: String,
        val subjectType: TopicCategory,
        val wordsSource: SubjectWordsSettings,
        val wordsTranslation: SubjectWordsSettings,
        val dictionaryEnabled: Boolean,
        val missionsEnabled: Boolean,
        val trainingsEnabled: Boolean,
        val scaleTextEnabled: Boolean,
        val eventSettings: EventSettings,
        val openUserInfoEnabled: Boolean = false,
        val helpRequestEnabled: Boolean = true,
        val showMySpace: Boolean = false
) {
    @Transient
    val sourceLocale: Locale = Locale(wordsSource.language)

    /**
     * Derived the same way from wordsTranslation.language.
     */
    @Transient
    val translationLocale: Locale = Locale(wordsTranslation.language)
}
