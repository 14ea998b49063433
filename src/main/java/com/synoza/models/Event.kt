/*
 * Holds one event for kotlinx.serialization: its price, date, seat counts, links and optional
 * video, leader and deck.
 */
package com.synoza.models

import com.synoza.models.learn.Video
import kotlinx.serialization.Serializable

/**
 * Only video, leader and deck have defaults, so input missing any other key fails to decode;
 * interested and purchased stay mutable afterwards.
 */
@Serializable
data class Event(
    val id: Int,
    val name: String,
    val currency: String,
    val price: Float,
    val date: Long,
    val description: String,
    val persons: Int,
    val tags: List<Tag>?,
    val registeredPersons: Int,
    val registeredUserEvents: Int,
    val userEventsLimit: Int,
    val lessonMaterialsUrl: String,
    val online: Boolean,
    val meetingUrl: String,
    val video: Video? = null,
    val leader: Leader? = null,
    val deck: EventDeck? = null,
    var interested: Boolean,
    var purchased: Boolean
)
