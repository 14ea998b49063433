package app.ui

import android.animation.Animator
import android.view.View

/**
 * An object that cancels [Animator][android.animation.Animator]s when their [View]s are detached
 * from their [Window][android.view.Window]s.
 */
object AnimatorDetachGuard {

    /**
     * Cancels the started [android.animation.Animator] on [view] detach.
     *
     * @param animator The [Animator].
     * @param view The [View].
     */
    fun cancelAnimatorOnDetach(
        animator: android.animation.Animator,
        view: View,
    ) {
        // Cancels the animator only if it is still running when view leaves its window.
        val onAttachStateChangeListener =
            object : View.OnAttachStateChangeListener {

                override fun onViewAttachedToWindow(view: View) {
                    // no op
                }

                override fun onViewDetachedFromWindow(view: View) {
                    if (animator.isRunning) {
                        // Listeners are removed first, so no cancel or end callback reaches any
                        // listener, including ones added by callers.
                        animator.removeAllListeners()
                        animator.cancel()
                    }
                }
            }
        view.addOnAttachStateChangeListener(onAttachStateChangeListener)
        // On a normal end the detach listener is unregistered so view no longer holds a reference
        // to the animator.
        animator.addListener(
            object : android.animation.Animator.AnimatorListener {

                override fun onAnimationStart(animation: android.animation.Animator) {
                    // no op
                }

                override fun onAnimationRepeat(animation: android.animation.Animator) {
                    // no op
                }

                override fun onAnimationCancel(animation: android.animation.Animator) {
                    // no op
                }

                override fun onAnimationEnd(animation: android.animation.Animator) {
                    // By the time the animation is finished, unregister the listener.
                    view.removeOnAttachStateChangeListener(onAttachStateChangeListener)
                }
            }
        )
        // Started only after both listeners are registered.
        animator.start()
    }
}
