package com.synoza.ui.auth

import com.synoza.api.responses.TokenResponse
import app.audio.EventStateFlow
import app.data.ActionViewModel

class RegistrationViewModel: ActionViewModel() {

    /**
     * Registration emits a TokenResponse, the same payload type as login.
     */
    val events = EventStateFlow<TokenResponse>()

    enum class RegistrationAction { REGISTRATION }

}
