package app.settings.support

import androidx.lifecycle.viewModelScope
import app.audio.EventStateFlow
import app.data.ActionViewModel
import kotlinx.coroutines.launch

/**
 * The main view model of the popup.
 */
class SupportViewModel : ActionViewModel() {
    val events = EventStateFlow<Unit>()

    /**
     * Sends a support message with the selected subject.
     */
    fun sendSupportMessage(subject: String, message: String) {
        viewModelScope.launch {
            // Sending inside sendAction ties the event to SEND, whose loading and error states the
            // popup observes.
            SupportPopupSend(this@SupportViewModel, message, subject)
        }
    }

    enum class SupportAction {
        SEND
    }
}
