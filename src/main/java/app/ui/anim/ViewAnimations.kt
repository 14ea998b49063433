package app.ui.anim

import android.content.Context
import android.graphics.Rect
import android.view.View
import app.ui.animateAlpha as animateViewAlpha
import app.ui.getLocalBounds

/**
 * The view animation helpers that the exercise screens call as static members of ViewAnimations
 * (app/ui/ViewAnimations.kt holds them as View extensions, under a JVM facade Kotlin can't call).
 */
object ViewAnimations {
    /** Runs [action] on the view's thread once [delay] ms have passed (and only while it is attached). */
    fun runAfter(view: View, delay: Long, action: () -> Unit) {
        view.postDelayed({ if (view.isAttachedToWindow) action() }, delay)
    }

    /** Runs [callback]: the callback itself plays the animation that [delayBase] times. */
    @Suppress("UNUSED_PARAMETER")
    fun runAfterAnimation(context: Context, delayBase: Long, callback: () -> Unit) {
        callback()
    }

    fun animateAlpha(view: View, alpha: Float, duration: Long) {
        view.animateViewAlpha(alpha, duration)
    }

    /** The view's bounds in its parent (left, top, right, bottom). */
    fun getViewBounds(view: View): Rect = view.getLocalBounds()
}
