/*
 * On every animation frame, casts the animated value to an Int color and sets it as the gradient's
 * fill color; both kind branches do the same.
 */
package app.exercise.listeners

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable

class GradientColorUpdater(val gradient: GradientDrawable, val kind: Int) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        // 0 is used by Exercise8Fragment, anything else by Exercise9Fragment
        when (kind) {
            0 -> gradient.setColor(animator.animatedValue as Int)
            else -> gradient.setColor(animator.animatedValue as Int)
        }
    }
}
