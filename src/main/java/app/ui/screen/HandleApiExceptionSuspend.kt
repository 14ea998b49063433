/*
 * Turns an API exception into a reaction on a screen fragment when invoked. Status 401 and 403 go
 * to the bad-token error and status 426 to an update dialog, and both stop there. For any other
 * status, a message is picked from the status code. The flags then choose between doing nothing, a
 * handle kept on the fragment, a retry dialog and a plain dialog. Example: a 503 with showError
 * true, useSnackbar false and a retryAction gives a dialog with the network message and cancel and
 * try-again buttons.
 */
package app.ui.screen

import android.view.View
import com.synoza.api.ApiException
import com.synoza.fassaha.R
import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.net.HttpURLConnection.HTTP_INTERNAL_ERROR
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED
import java.net.HttpURLConnection.HTTP_UNAVAILABLE

class HandleApiExceptionSuspend(
    private val exception: ApiException,
    private val fragment: ScreenFragment<Any>,
    private val showError: Boolean,
    private val useSnackbar: Boolean,
    private val duration: Long,
    private val retryAction: (() -> Unit)?
) {
    operator fun invoke() {
        if (exception.statusCode in listOf(HTTP_UNAUTHORIZED, HTTP_FORBIDDEN)) {
            fragment.showBadTokenError()
            return
        }

        // A 500 or 503 maps to a fixed string; any other status keeps the exception's message, or
        // an empty string if it has none.
        val newError = when (exception.statusCode) {
            HTTP_INTERNAL_ERROR -> fragment.getString(R.string.error_server)
            HTTP_UNAVAILABLE -> fragment.getString(R.string.error_network_communication)
            else -> exception.message ?: ""
        }

        if (exception.statusCode == 426) { //Upgrade Required
            fragment.showDialog(
                message = newError,
                false,
                endButtonText = fragment.getString(R.string.common_update_app),
                onPositive = fragment::openPlayStore
            )
            return
        }

        // The auth and upgrade paths above run even when showError is false.
        if (!showError) {
            return
        }
        if (useSnackbar) {
            fragment.loadingHandle =
                fragment.errorHandler?.show(newError, R.color.alert_error, duration)
            // The handle is kept only while attached to a window; a detach listener clears it and
            // then removes itself.
            fragment.loadingHandle?.apply {
                if (!isAttachedToWindow) {
                    fragment.loadingHandle = null
                    return
                }
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {}
                    override fun onViewDetachedFromWindow(v: View) {
                        removeOnAttachStateChangeListener(this)
                        fragment.loadingHandle = null
                    }
                })
            }
        } else if (retryAction != null) {
            fragment.showDialog(newError, useSnackbar,
                startButtonText = fragment.getString(R.string.common_cancel),
                endButtonText = fragment.getString(R.string.common_try_again),
                onPositive = retryAction)
        } else {
            fragment.showDialog(newError, useSnackbar)
        }
    }
}
