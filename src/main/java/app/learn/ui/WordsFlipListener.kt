package app.learn.ui

import android.animation.ValueAnimator
import app.ui.setSize

class WordsFlipListener(
    private val fragment: TabVideosFragment,
    private val flipped: Boolean
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {

        val fraction = animator.animatedFraction

        // The animator must produce Int values, or this cast throws.
        // The panel keeps its width and takes the animated height.
        fragment.binding.layoutWords.setSize(
            fragment.binding.layoutWords.width,
            animator.animatedValue as Int
        )

        // Unflipped turns 180° down to 0°, flipped 0° up to 180°; at fraction 0.25 unflipped gives
        // 135°.
        fragment.binding.wordsCard.rotationX = (if (!flipped) 1f - fraction else fraction) * 180f
    }

}
