/*
 * Refreshes the filter icon on each only-joined value; collect suspends until the flow ends or the
 * coroutine is cancelled.
 */
package app.events.filter

import com.synoza.ui.main.tabs.events.EventsTabFragment

suspend fun EventsTabFragment.initEventsFilterJoinedCollector() {
    viewModel.onlyRegisteredEvents.collect {
        updateFilterIcon()
    }
}
