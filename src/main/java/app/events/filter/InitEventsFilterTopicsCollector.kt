/*
 * Refreshes the filter icon on each topic selection value; collect suspends until the flow ends or
 * the coroutine is cancelled.
 */
package app.events.filter

import com.synoza.ui.main.tabs.events.EventsTabFragment

suspend fun EventsTabFragment.initEventsFilterTopicsCollector() {
    viewModel.tagSelectionState.collect {
        updateFilterIcon()
    }
}
