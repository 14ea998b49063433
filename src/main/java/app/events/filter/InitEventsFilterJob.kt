package app.events.filter

import com.synoza.ui.main.tabs.events.EventsTabFragment

inline fun EventsTabFragment.initEventsFilterJob() {
    viewModel.limitChanges.observe(viewLifecycleOwner) {
        // Falls back to 0 while eventsLimit has no value yet. The observer stops when the
        // fragment's view is destroyed.
        updateJoinedCount(viewModel.eventsLimit.value ?: 0, it)
    }
}
