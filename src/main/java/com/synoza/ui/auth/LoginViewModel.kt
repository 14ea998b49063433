/*
 * View model holding a TokenResponse event flow and a LoginAction enum with LOGIN.
 */
package com.synoza.ui.auth

import com.synoza.api.responses.TokenResponse
import app.audio.EventStateFlow
import app.data.ActionViewModel

class LoginViewModel: ActionViewModel() {

    val events = EventStateFlow<TokenResponse>()

    enum class LoginAction { LOGIN }

}
