/*
 * Passes each new joined count and the registered count, defaulting to 0, to updateJoinedCount; it
 * uses viewLifecycleOwner, which throws if no view has been created.
 */
package app.events.filter

import com.synoza.ui.main.tabs.events.EventsTabFragment

fun EventsTabFragment.initEventsFilterRegisteredObserver() {
    viewModel.selectedCountLiveData.observe(viewLifecycleOwner) { registeredEvents ->
        updateJoinedCount(registeredEvents, viewModel.countLiveData.value ?: 0)
    }
}
