/*
 * Runs the CHECK action for one email address: it clears that action's error, starts loading,
 * calls the check-email API, then calls the completer before emitting either the result or the
 * caught ApiException.
 */
package app.auth

import app.api.retrofit
import com.synoza.api.ApiException
import com.synoza.api.requests.CheckEmailRequest
import com.synoza.ui.auth.CheckEmailViewModel

/**
 * Coroutine
 * [com.synoza.ui.auth.CheckEmailViewModel.CheckEmailAction.CHECK]
 */
internal suspend fun CheckEmailViewModel.checkEmailCheck(email: String) {
    val action = CheckEmailViewModel.CheckEmailAction.CHECK
    clearError(action)
    val completer = loadingStart(action)
    try {
        val request = CheckEmailRequest(email)
        val response = retrofit { api.checkEmail(request) }
        completer()
        // Emits the request paired with its response, so the email that was checked travels with
        // the result.
        events.emit(request to response)
    } catch (exception: ApiException) {
        completer()
        emitException(action, exception)
    }
}
