/*
 * Runs email checks: checkEmail starts checkEmailCheck in viewModelScope, so the work stops when
 * the view model is cleared, and events is typed for pairs of CheckEmailRequest and
 * CheckEmailResponse.
 */
package com.synoza.ui.auth

import com.synoza.api.requests.CheckEmailRequest
import com.synoza.api.responses.CheckEmailResponse
import app.audio.EventStateFlow
import app.data.ActionViewModel
import androidx.lifecycle.viewModelScope
import app.auth.checkEmailCheck
import kotlinx.coroutines.launch

class CheckEmailViewModel: ActionViewModel() {

    val events = EventStateFlow<Pair<CheckEmailRequest, CheckEmailResponse>>()

    enum class CheckEmailAction { CHECK }

    fun checkEmail(email: String) {
        viewModelScope.launch { checkEmailCheck(email) }
    }

}
