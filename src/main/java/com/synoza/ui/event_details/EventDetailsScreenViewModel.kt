package com.synoza.ui.event_details

import androidx.lifecycle.SavedStateHandle
import api.retrofit
import app.data.DataViewModel
import com.synoza.models.Event
import com.synoza.models.branchesTree.DeckOne
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable

class EventDetailsScreenViewModel(
    state: SavedStateHandle
) : DataViewModel<EventDetailsScreenViewModel.Data>() {
    /**
     * Throws when the saved state lacks "eventId", so the screen cannot be created without one.
     */
    private val eventId = state.get<Int>("eventId")!!

    @Serializable
    data class Data(
        val event: Event,
        val deck: DeckOne?
    )

    override suspend fun fetchData(force: Boolean) = coroutineScope {
        val event = retrofit { api.getEvent(eventId) }
        // The deck is only requested when the event links to one
        val deck = event.deck?.let { retrofit { api.getDeck(event.deck.id) } }

        Data(event, deck)
    }

    /**
     * Declared after eventId so that property is set before load() starts fetching.
     */
    init {
        load()
    }
}
