package app.ui

import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.loading.LoadingHandle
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
     * Shows message on a background of colorRes for duration ms and returns its handle: cancel()
     * takes the message down; it counts as attached from show() (the snackbar is queued) until its
     * view leaves the window.
     */
    fun show(message: String, @ColorRes colorRes: Int, duration: Long): LoadingHandle {
        val snackbar = Snackbar.make(container, message, duration.toInt())
        snackbar.setBackgroundTint(ContextCompat.getColor(container.context, colorRes))
        snackbar.show()
        return object : LoadingHandle {
            override fun cancel() = snackbar.dismiss()
            override val isAttachedToWindow get() = snackbar.isShownOrQueued
            override fun addOnAttachStateChangeListener(listener: View.OnAttachStateChangeListener) =
                snackbar.view.addOnAttachStateChangeListener(listener)
            override fun removeOnAttachStateChangeListener(listener: View.OnAttachStateChangeListener) =
                snackbar.view.removeOnAttachStateChangeListener(listener)
        }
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
