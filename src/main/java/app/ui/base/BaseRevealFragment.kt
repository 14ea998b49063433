package app.ui.base

import android.animation.Animator
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateInterpolator
import androidx.annotation.LayoutRes
import app.ui.fadeIn
import kotlin.math.hypot

abstract class BaseRevealFragment<T>(@LayoutRes layoutRes: Int) : BaseLearnFragment<T>(layoutRes) {
    private val animationDuration = 300L

    /**
     * Animates the circular reveal of the given container view and executes an action when the animation completes.
     *
     * @param layoutContainer The view to animate.
     * @param doOnEnd A lambda to execute after the animation completes.
     */
    fun animateCircularReveal(layoutContainer: View, doOnEnd: () -> Unit) {
        // The show runs over the same 300 ms as the reveal below.
        layoutContainer.fadeIn(this.animationDuration)

        val cx = layoutContainer.width / 2
        val cy = layoutContainer.height / 2
        // Distance from the center to a corner, so the final circle covers the whole view.
        // Example: 400x300 gives cx 200, cy 150 and radius 250.
        val finalRadius = hypot(cx.toFloat(), cy.toFloat())

        // Create and configure the reveal animator
        ViewAnimationUtils.createCircularReveal(
            layoutContainer,
            cx,
            cy,
            finalRadius / 10,
            finalRadius
        ).apply {
            interpolator = AccelerateInterpolator()
            duration = animationDuration
            // Android also calls onAnimationEnd after a cancel, so doOnEnd runs then too.
            addListener(AnimationEndListener(doOnEnd))
        }.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The super call already runs clearViews, so it runs twice per destroy and must tolerate
        // repeat calls.
        clearViews()
    }

    /**
     * A listener for the animation lifecycle.
     *
     * @property doOnEnd The lambda to execute when the animation ends.
     */
    private class AnimationEndListener(
        private val doOnEnd: () -> Unit
    ) : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            doOnEnd()
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}
    }
}
