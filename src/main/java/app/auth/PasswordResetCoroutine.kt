/*
 * Runs the PASSWORD_RESET action with a token and a new password, using the same sequence of
 * clearing the error, loading, requesting, completing and emitting. The response is discarded, and
 * success is signalled by emitting Unit.
 */
package app.auth

import app.api.retrofit
import com.synoza.api.ApiException
import com.synoza.api.requests.PasswordResetRequest
import com.synoza.ui.auth.ResetPasswordViewModel

/**
 * Coroutine
 * [com.synoza.ui.auth.ResetPasswordViewModel.ResetPasswordAction.PASSWORD_RESET]
 */
internal suspend fun ResetPasswordViewModel.passwordReset(token: String, password: String) {
    val action = ResetPasswordViewModel.ResetPasswordAction.PASSWORD_RESET
    clearError(action)
    val completer = loadingStart(action)
    try {
        retrofit { api.resetPasswordApi(PasswordResetRequest(token, password)) }
        completer()
        events.emit(Unit)
    } catch (exception: ApiException) {
        // Only ApiException is caught, so any other exception skips the completer and propagates
        // to the caller.
        completer()
        emitException(action, exception)
    }
}
