/*
 * Updates the joined count on each count change, using the selected count or 0.
 */
package app.events.filter

import com.synoza.ui.main.tabs.events.EventsTabFragment

inline fun EventsTabFragment.initEventsFilterJob() {
    viewModel.countLiveData.observe(viewLifecycleOwner) {
        updateJoinedCount(viewModel.selectedCountLiveData.value ?: 0, it)
    }
}
