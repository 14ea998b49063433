/*
 * Holds the events tab's state: events and tags fetched from the API, the user's tag and narrator
 * selections, and tag, leader and count values for the UI. fetchData and emitValue override
 * DataViewModel hooks, and the emitValue override also records each emitted event as viewed.
 * Selections live in StateFlows, and the LiveData values are written through their mutable twins
 * and read through read-only getters.
 */
package com.synoza.ui.main.tabs.events

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.retrofit
import app.data.DataViewModel
import app.session.ViewTracker
import com.synoza.models.Event
import com.synoza.models.Leader
import com.synoza.models.Tag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

class EventsFragmentViewModel : DataViewModel<EventsFragmentViewModel.Data>(Data.serializer()) {

    val tagSelectionFlow = MutableStateFlow(emptySet<String>())
    val tagSelectionState: StateFlow<Set<String>> = tagSelectionFlow

    val narratorSelectionFlow = MutableStateFlow(emptySet<String>())
    val narratorSelectionState: StateFlow<Set<String>> = narratorSelectionFlow

    val tagsLiveData = MutableLiveData<Set<Tag>>()
    val tagsData: LiveData<Set<Tag>> get() = tagsLiveData

    val leadersLiveData = MutableLiveData<Set<Leader>>()
    val leadersData: LiveData<Set<Leader>> get() = leadersLiveData

    val countLiveData = MutableLiveData<Int>()
    val countData: LiveData<Int> get() = countLiveData

    val selectedCountLiveData = MutableLiveData<Int>()
    val selectedCountData: LiveData<Int> get() = selectedCountLiveData

    @Serializable
    data class Data(val events: List<Event>, val tags: List<Tag>)

    /** Only the events the user joined are listed while this is set. */
    val onlyRegisteredEvents = MutableStateFlow(false)

    private val loadingFlow = MutableStateFlow(false)
    val loadingState: StateFlow<Boolean> = loadingFlow

    /**
     * Both requests start at once; inside coroutineScope, a failure in either cancels the other
     * and is rethrown to the caller.
     */
    override suspend fun fetchData(refresh: Boolean) = coroutineScope {
        val events = async {
            retrofit { api.getEvents() }
        }
        val tags = async {
            retrofit { api.getTags() }
        }

        Data(events.await(), tags.await())
    }

    override suspend fun emitValue(value: Data) {
        // The base class gets the value first, and only then are its events marked viewed.
        super.emitValue(value)
        ViewTracker.markEventsViewed(value.events)
    }

    init {
        // Loading begins as soon as the view model is constructed.
        load()
    }

    fun setEventsNarratorsSelectedNames(names: Set<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            // StateFlow ignores a set equal to the current one, so re-sending the same selection
            // triggers no new collection.
            narratorSelectionFlow.emit(names)
        }
    }

    fun setEventsTagSelectedNames(names: Set<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            tagSelectionFlow.emit(names)
        }
    }
}
