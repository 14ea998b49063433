/*
 * A reward card that inflates its content, centers it vertically and builds a flip animation to
 * show or hide itself. createFlipAnimation pairs a scale animator with a rotation animator, each
 * applied through FlipAnimationListener, and plays them together.
 */
package animation

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.synoza.fassaha.R

class RewardView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, null) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_medium_reward, this)
        gravity = Gravity.CENTER
        orientation = VERTICAL
        setBackgroundResource(R.drawable.background_medium_reward)
    }

    /**
     * A positive flip comes in, with scale going from 0.7 to 1 and rotationY from 90 to 0.
     * Otherwise it goes out in reverse after a 500 ms delay.
     */
    fun createFlipAnimation(isPositive: Boolean): AnimatorSet {
        val scaleAnimator = if (isPositive) {
            ValueAnimator.ofFloat(0.7f, 1f).also {
                it.addUpdateListener(FlipAnimationListener(this, 0))
            }
        } else {
            ValueAnimator.ofFloat(1f, 0.7f).also {
                it.addUpdateListener(FlipAnimationListener(this, 0))
            }
        }

        val rotationAnimator = if (isPositive) {
            ValueAnimator.ofFloat(90f, 0f).also {
                it.addUpdateListener(FlipAnimationListener(this, 1))
            }
        } else {
            ValueAnimator.ofFloat(0f, 90f).also {
                it.addUpdateListener(FlipAnimationListener(this, 1))
            }
        }

        return AnimatorSet().apply {
            playTogether(scaleAnimator, rotationAnimator)
            // The set's duration overrides both children, so each runs for 400 ms.
            duration = 400
            if (!isPositive) startDelay = 500
        }
    }
}
