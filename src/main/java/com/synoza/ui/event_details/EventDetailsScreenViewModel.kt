package com.synoza.ui.event_details

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.audio.EventStateFlow
import kotlinx.coroutines.launch
import app.api.retrofit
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

    /** A payment page to show, with what to do once the shop reports the payment done. */
    class Payment(val url: String, val onPaid: () -> Unit)

    val payments = EventStateFlow<Payment>()

    /**
     * Asks the screen to open the shop's payment page for [event]; [onPaid] runs once the shop
     * reports success. The shop's address is the system property "shop.baseUrl" (the stand-in
     * server's shop when set), else the course's own shop.
     */
    fun buyEvent(event: Event, onPaid: () -> Unit) {
        val shop = System.getProperty("shop.baseUrl") ?: "https://shop.example/"
        viewModelScope.launch { payments.emit(Payment("${shop}events/${event.id}", onPaid)) }
    }

    /**
     * Declared after eventId so that property is set before load() starts fetching.
     */
    init {
        load()
    }
}
