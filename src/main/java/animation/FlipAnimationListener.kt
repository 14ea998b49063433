/*
 * An update listener that copies a ValueAnimator's current float onto a RewardView. Mode 0 drives
 * scaleX and scaleY together, and any other mode drives rotationY.
 */
package animation

import android.animation.ValueAnimator

class FlipAnimationListener(
    private val target: RewardView,
    private val mode: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            0 -> {
                // The cast expects a float animator, as created by ofFloat.
                val scaleValue = animator.animatedValue as Float
                target.scaleX = scaleValue
                target.scaleY = scaleValue
            }
            else -> {
                val rotation = animator.animatedValue as Float
                target.rotationY = rotation
            }
        }
    }
}
