/*
 * Submits a registration built from the invited token, username, email and password through the
 * view model's API. It follows the clear-error, start-loading, call, end-loading, emit order, and
 * on success emits the token the API returned.
 */
package app.auth

import app.api.retrofit
import com.synoza.api.ApiException
import com.synoza.api.requests.RegistrationRequest
import com.synoza.ui.auth.RegistrationViewModel
import com.synoza.ui.auth.RegistrationViewModel.RegistrationAction

internal class RegistrationFlow(
    private val viewModel: RegistrationViewModel,
    private val invitedToken: String,
    private val username: String,
    private val email: String,
    private val password: String,
) {
    suspend fun run() {
        val action = RegistrationAction.REGISTRATION
        // Clearing first keeps an earlier attempt's error from showing while this attempt loads.
        viewModel.clearError(action)
        val handler = viewModel.loadingStart(action)
        try {
            val token = retrofit { viewModel.api.register(RegistrationRequest(invitedToken, username, email, password)) }
            handler()
            viewModel.events.emit(token)
        } catch (e: ApiException) {
            // Loading ends before the exception is reported, matching the success branch.
            handler()
            viewModel.emitException(action, e)
        }
    }
}
