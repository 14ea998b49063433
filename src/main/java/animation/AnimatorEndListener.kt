/*
 * Adapts a lambda into an Animator listener that runs it when the animation ends and ignores
 * start, cancel and repeat events.
 */
package animation

import android.animation.Animator

class AnimatorEndListener(private val onEnd: () -> Any?) : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {
        onEnd.invoke()
    }

    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
