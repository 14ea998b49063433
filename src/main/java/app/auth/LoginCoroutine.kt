/*
 * Runs the LOGIN action: it clears its error, starts loading, sends the username and password to
 * the login API, then calls the completer before emitting the response or the caught ApiException.
 */
package app.auth

import app.api.retrofit
import com.synoza.api.ApiException
import com.synoza.api.requests.LoginRequest
import com.synoza.ui.auth.LoginViewModel

/**
 * Coroutine
 * [com.synoza.ui.auth.LoginViewModel.LoginAction.LOGIN]
 */
internal suspend fun LoginViewModel.login(
    username: String,
    password: String
) {
    val action = LoginViewModel.LoginAction.LOGIN
    clearError(action)
    val completer = loadingStart(action)
    try {
        val response = retrofit { api.login(LoginRequest(username, password)) }
        completer()
        events.emit(response)
    } catch (exception: ApiException) {
        completer()
        emitException(action, exception)
    }
}
