/*
 * Bundles one exercise with its deck and optional rewards as a single decodable reply.
 */
package com.synoza.api.responses

import com.synoza.models.Rewards
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import kotlin.random.Random
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The random field is part of data-class equals and hashCode, so two decodings of identical JSON
 * usually compare unequal.
 */
@Serializable
data class ExerciseResponse(
    val exercise: @Serializable(with = Exercise.Companion::class) Exercise<*>,
    val deck: LearnDeck,
    val rewards: Rewards? = null,
    // Not serialized; every instance gets a fresh random value.
    @Transient
    val random: Int = Random.nextInt()
)
