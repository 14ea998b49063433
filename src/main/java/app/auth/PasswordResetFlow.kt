/*
 * Sends a password reset request for the given email through the view model's API and reports the
 * result back through the same view model. Loading state is started before the call and ended in
 * both branches; success emits a Unit event, and an ApiException is reported under the reset
 * action.
 */
package app.auth

import app.api.retrofit
import com.synoza.api.ApiException
import com.synoza.api.requests.RequestPasswordResetRequest
import com.synoza.ui.auth.RequestPasswordResetViewModel
import com.synoza.ui.auth.RequestPasswordResetViewModel.RequestPasswordResetAction

internal class PasswordResetFlow(
    private val viewModel: RequestPasswordResetViewModel,
    private val email: String,
) {
    suspend fun run() {
        val action = RequestPasswordResetAction.REQUEST_PASSWORD_RESET
        viewModel.clearError(action)
        // The returned handler ends the loading state, so both branches call it before emitting
        // anything.
        val handler = viewModel.loadingStart(action)
        try {
            retrofit { viewModel.api.requestPasswordReset(RequestPasswordResetRequest(email)) }
            handler()
            viewModel.events.emit(Unit)
        } catch (e: ApiException) {
            handler()
            viewModel.emitException(action, e)
        }
    }
}
