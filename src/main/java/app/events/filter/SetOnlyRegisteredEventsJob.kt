/*
 * Suspends because emit can suspend, and writes the only-joined choice into the flow that the
 * filter panel and the tab collector read.
 */
package app.events.filter

import com.synoza.ui.main.tabs.events.EventsFragmentViewModel

suspend fun setOnlyRegisteredEvents(viewModel: EventsFragmentViewModel, enabled: Boolean) {
    viewModel.onlyRegisteredEvents.emit(enabled)
}
