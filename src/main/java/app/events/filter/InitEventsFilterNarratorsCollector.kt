/*
 * Refreshes the filter icon on each narrator selection value; collect suspends until the flow ends
 * or the coroutine is cancelled.
 */
package app.events.filter

import com.synoza.ui.main.tabs.events.EventsTabFragment

suspend fun EventsTabFragment.initEventsFilterNarratorsCollector() {
    viewModel.narratorSelectionState.collect {
        updateFilterIcon()
    }
}
