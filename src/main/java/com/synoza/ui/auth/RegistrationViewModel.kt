/*
 * Starts registration: the registration method runs a RegistrationFlow in viewModelScope, and
 * events is typed for TokenResponse values.
 */
package com.synoza.ui.auth

import androidx.lifecycle.viewModelScope
import app.auth.RegistrationFlow
import com.synoza.api.responses.TokenResponse
import app.audio.EventStateFlow
import app.data.ActionViewModel
import kotlinx.coroutines.launch

class RegistrationViewModel: ActionViewModel() {

    val events = EventStateFlow<TokenResponse>()

    enum class RegistrationAction { REGISTRATION }

    fun registration(invitedToken: String, name: String, email: String, password: String) {
        // The flow receives this view model itself plus the invite token, name, email and password
        // as passed in.
        viewModelScope.launch { RegistrationFlow(this@RegistrationViewModel, invitedToken, name, email, password).run() }
    }

}
