/*
 * Shows badge text styled through a theme wrapper around the given context, hidden at first except
 * in the layout editor. animateTextScale scales X and Y together from the current scale through
 * the given values. It cancels any animator still running, so only one drives the scale at a time.
 */
package com.synoza.views

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import androidx.appcompat.widget.AppCompatTextView
import com.synoza.fassaha.R
import androidx.appcompat.view.ContextThemeWrapper

class BadgeTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(
        ContextThemeWrapper(context, R.style.AppTheme_TextBadge2),
        attrs,
        0
) {
    var badgeCount = 0

    private var currentAnimator: Animator? = null

    init {
        if (!isInEditMode) {
            visibility = View.GONE
        }
    }

    // Calls the listener only when the animation ends without being cancelled.
    class BadgeTextViewEndListener(private val listener: () -> Unit) : Animator.AnimatorListener {
        var cancelled = false

        override fun onAnimationRepeat(animation: Animator) {

        }

        override fun onAnimationCancel(animation: Animator) {
            // Animator.cancel reports onAnimationCancel before onAnimationEnd, so this flag keeps
            // the callback from running after a cancel.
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

    fun animateTextScale(
            interpolator: Interpolator,
            duration: Long,
            toScale: FloatArray,
            onEnd: (() -> Unit)?
    ) {
        // The current scale is the first keyframe, so a toScale of [1.2, 1] applied at scale 0
        // grows past full size and settles at 1.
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

        // Cancelling the previous animator marks its end listener as cancelled, so once replaced,
        // its onEnd is never called.
        currentAnimator?.cancel()
        currentAnimator =  ObjectAnimator.ofPropertyValuesHolder(this, scaleXHolder, scaleYHolder).apply {
            setDuration(duration)
            setInterpolator(interpolator)

            if (onEnd != null) {
                addListener(BadgeTextViewEndListener(onEnd))
            }

            start()
        }
    }
}
