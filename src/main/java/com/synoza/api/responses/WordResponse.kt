package com.synoza.api.responses

import com.synoza.models.Rewards
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.Word
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * Decoding fails without word or deck; equal payloads still decode unequal because random differs.
 */
@Serializable
data class WordResponse(
    val word: Word,
    val deck: LearnDeck,
    val rewards: Rewards? = null,
    // Not serialized; makes each decoded response unequal to the previous one
    @Transient
    val random: Int = Random.Default.nextInt()
)
