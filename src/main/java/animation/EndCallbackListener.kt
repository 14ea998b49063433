/*
 * Wraps a plain callback as an Animator listener that runs it from onAnimationEnd, while the
 * start, repeat and cancel events do nothing.
 */
package animation

import android.animation.Animator

class EndCallbackListener(private val callback: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        callback()
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
}
