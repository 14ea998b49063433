/*
 * Names learning actions in groups: learn-all, unknown-all, targeted (deck, branch, mission task,
 * mission) and NONE, serialized by the companion EnumSerializer.
 */
package com.synoza.models

import kotlinx.serialization.Serializable
import serializers.EnumSerializer

@Serializable(with = LearningAction.Companion::class)
enum class LearningAction {
    LEARN_ALL_VIDEOS,
    LEARN_ALL_THESES,
    LEARN_ALL_WORDS,
    LEARN_ALL_EXERCISES,

    UNKNOWN_ALL_VIDEOS,
    UNKNOWN_ALL_WORDS,
    UNKNOWN_ALL_EXERCISES,

    LEARN_DECK,
    LEARN_BRANCH,
    LEARN_MISSION_TASK,
    LEARN_MISSION,

    NONE;

    /**
     * NONE is the value passed to the EnumSerializer constructor.
     */
    companion object : EnumSerializer<LearningAction>(LearningAction::class, NONE)
}
