/*
 * Shows a badge with a fixed default style and scales it in or out as a count changes. updateCount
 * decides visibility and calls animateScale, which scales both axes from the current scale through
 * the given values and cancels any animator still running. The end listener hides the view only
 * when a shrink finishes without being cancelled.
 */
package com.synoza.views

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import com.synoza.fassaha.R

class BadgeView(context: Context, attrs: AttributeSet?) : View(
        context,
        attrs,
        0,
        R.style.AppTheme_Badge2
) {
    private var currentAnimator: Animator? = null

    init {
        if (!isInEditMode) {
            visibility = View.GONE
        }
    }

    // Calls the listener only when the animation ends without being cancelled.
    class BadgeViewEndListener(private val listener: () -> Unit) : Animator.AnimatorListener {
        var cancelled = false

        override fun onAnimationRepeat(animation: Animator) {

        }

        /**
         * cancel reports onAnimationCancel before onAnimationEnd, so this flag suppresses the hide
         * callback of a replaced shrink.
         */
        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
        }

        override fun onAnimationStart(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {
            if (!cancelled) {
                listener.invoke()
            }
        }
    }

    fun animateScale(
            interpolator: Interpolator,
            duration: Long,
            toScale: FloatArray,
            onEnd: (() -> Unit)?
    ) {
        val scaleXHolder = PropertyValuesHolder.ofFloat(
                View.SCALE_X,
                scaleX,
                *toScale
        )

        val scaleYHolder = PropertyValuesHolder.ofFloat(
                View.SCALE_Y,
                scaleY,
                *toScale
        )

        currentAnimator?.cancel()
        currentAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleXHolder, scaleYHolder).apply {
            setDuration(duration)
            setInterpolator(interpolator)

            if (onEnd != null) {
                addListener(BadgeViewEndListener(onEnd))
            }

            start()
        }
    }

    fun updateCount(count: Int, animate: Boolean) {
        if (count > 0) {
            // Animates only when the view becomes visible or a shrink is still running, so
            // repeated positive counts do not replay the pop-in.
            val shrinking = currentAnimator?.isRunning == true &&
                    currentAnimator?.listeners?.isNullOrEmpty() == false
            // Within updateCount, only the shrink passes an end listener, so a running animator
            // that has listeners is taken to be a shrink.
            if (visibility != View.VISIBLE || shrinking) {
                visibility = View.VISIBLE
                // Cancelling the shrink keeps its callback from hiding the view. The pop-in then
                // starts from the scale the shrink reached, for example from 0.4 to 1 with
                // overshoot tension 3.
                currentAnimator?.cancel()

                if (animate) {
                    animateScale(OvershootInterpolator(3f), 300, floatArrayOf(1f), null)
                }
            }
        } else if (visibility == View.VISIBLE) {
            // A count of zero or less changes a visible badge only; with animation it shrinks to 0
            // over 300 ms and becomes GONE at the end, while a hidden badge is left as it is.
            if (animate) {
                animateScale(LinearInterpolator(), 300, floatArrayOf(0f)) {
                    visibility = View.GONE
                }
            } else {
                visibility = View.GONE
            }
        }
    }
}
