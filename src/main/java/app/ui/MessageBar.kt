package app.ui

import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.synoza.api.ApiException
import com.synoza.fassaha.R

/**
 * Shows short messages over the screen or popup whose root is container: errors of its actions
 * and the success messages of a finished request. Each message is a snackbar that hides itself
 * after its duration.
 */
class MessageBar(private val container: ViewGroup) {

    /**
     * Shows message on a background of colorRes for duration ms and returns the snackbar's view,
     * which stays attached to the window while the message is on screen.
     */
    fun show(message: String, @ColorRes colorRes: Int, duration: Long): View {
        val snackbar = Snackbar.make(container, message, duration.toInt())
        snackbar.setBackgroundTint(ContextCompat.getColor(container.context, colorRes))
        snackbar.show()
        return snackbar.view
    }

    fun show(message: String) {
        show(message, R.color.colorPrimary, DEFAULT_DURATION)
    }

    /**
     * The action that failed is not shown; only the error's message is.
     */
    @Suppress("UNUSED_PARAMETER")
    fun showError(action: Enum<*>, error: ApiException) {
        show(error.message ?: "", R.color.alert_error, DEFAULT_DURATION)
    }

    companion object {
        const val DEFAULT_DURATION = 5000L
    }
}
