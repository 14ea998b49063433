package com.synoza.ui.auth

import app.audio.EventStateFlow
import app.data.ActionViewModel

class ResetPasswordViewModel: ActionViewModel() {

    /**
     * Unit events only signal success and carry no result payload.
     */
    val events = EventStateFlow<Unit>()

    enum class ResetPasswordAction { PASSWORD_RESET }

}
