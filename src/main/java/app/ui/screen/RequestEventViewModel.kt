package app.ui.screen

import app.audio.EventStateFlow
import app.data.ActionViewModel
import com.synoza.api.responses.RequestEventResponse

/**
 * A view model that exposes an event flow of request-event responses and defines a single request
 * event type.
 */
class RequestEventViewModel : ActionViewModel() {

    val requestEvents = EventStateFlow<RequestEventResponse>()

    enum class RequestEventType {
        REQUEST
    }

}
