/*
 * Models a decoded videos response with optional videos and rewards and a required deck.
 */
package com.synoza.api.responses

import com.synoza.models.Rewards
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.Video
import kotlinx.serialization.Serializable

/**
 * Deck has no default, so decoding fails when it is missing.
 */
@Serializable
data class VideosResponse(
    val videos: List<Video>? = null,
    val deck: LearnDeck,
    val rewards: Rewards? = null
)
