/*
 * changePassword runs passwordReset with the token and new password in viewModelScope; events
 * carries Unit signals and ResetPasswordAction defines PASSWORD_RESET.
 */
package com.synoza.ui.auth

import androidx.lifecycle.viewModelScope
import app.audio.EventStateFlow
import app.auth.passwordReset
import app.data.ActionViewModel
import kotlinx.coroutines.launch

class ResetPasswordViewModel: ActionViewModel() {

    val events = EventStateFlow<Unit>()

    enum class ResetPasswordAction { PASSWORD_RESET }

    fun changePassword(token: String, password: String) {
        viewModelScope.launch { passwordReset(token, password) }
    }

}
