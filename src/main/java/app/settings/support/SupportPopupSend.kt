/*
 * Sends a support message under the SEND action. It clears the action's old error and holds a
 * loading state, then emits Unit on events on success or reports an ApiException through
 * emitException.
 */
package app.settings.support

import app.api.retrofit
import com.synoza.api.ApiException
import com.synoza.api.requests.SupportMessageRequest

suspend fun SupportPopupSend(
    viewModel: SupportViewModel,
    message: String,
    subject: String,
) {
    viewModel.clearError(SupportViewModel.SupportAction.SEND)
    val stopLoading = viewModel.loadingStart(SupportViewModel.SupportAction.SEND)
    try {
        retrofit { viewModel.api.sendSupportMessage(SupportMessageRequest(subject = subject, message = message)) }
        stopLoading()
        viewModel.events.emit(Unit)
    } catch (exception: ApiException) {
        stopLoading()
        viewModel.emitException(SupportViewModel.SupportAction.SEND, exception)
    }
}
