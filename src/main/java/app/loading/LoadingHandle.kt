package app.loading

import android.view.View

/**
 * Something a screen shows while it loads or reports a failure, which the screen takes down before
 * it starts the next load. It counts as shown while attached to the window.
 */
interface LoadingHandle {
    fun cancel()

    val isAttachedToWindow: Boolean

    fun addOnAttachStateChangeListener(listener: View.OnAttachStateChangeListener)

    fun removeOnAttachStateChangeListener(listener: View.OnAttachStateChangeListener)
}
