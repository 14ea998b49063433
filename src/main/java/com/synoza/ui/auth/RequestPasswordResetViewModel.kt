/*
 * View model exposing a Unit event flow and the REQUEST_PASSWORD_RESET action enum.
 */
package com.synoza.ui.auth

import app.audio.EventStateFlow
import app.data.ActionViewModel

class RequestPasswordResetViewModel: ActionViewModel() {

    val events = EventStateFlow<Unit>()

    enum class RequestPasswordResetAction { REQUEST_PASSWORD_RESET }

}
