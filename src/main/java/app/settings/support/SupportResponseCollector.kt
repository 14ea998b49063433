/*
 * Handles each send success event: shows the success message in the popup's content holder,
 * schedules the popup to close five seconds later, then consumes the event.
 */
package app.settings.support

import app.audio.EventStateFlow
import com.synoza.fassaha.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import ui.helpers.launchInFragmentScope as launch

class SupportResponseCollector(val popup: SupportPopup) : FlowCollector<EventStateFlow.Event<Unit>> {
    override suspend fun emit(value: EventStateFlow.Event<Unit>) {
        // Show the success message
        popup.contentHolder?.show(popup.getString(R.string.support_popup_subjects_success_message))

        // Wait a while then navigate out
        popup.launch {
            delay(5_000)
            popup.navigateBackOrFinish()
        }

        // The event is consumed after the close is scheduled, even when contentHolder is null.
        value.consume()
    }
}
