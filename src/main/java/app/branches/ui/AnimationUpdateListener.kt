/*
 * Relays each animation frame to one of three targets, chosen by which public constructor built
 * the listener. The private constructor stores everything as Any with a kind code, and
 * onAnimationUpdate casts back on that code, so kind and argument types must always match. Kinds 0
 * and 1 pass the animated value to a branch view holder's setProgressPercent with its progress bar
 * and label. Kind 2 interpolates two angle pairs on a gauge and redraws it.
 */
package app.branches.ui

import android.animation.ValueAnimator
import android.widget.TextView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.synoza.ui.branches.BranchesAdapter
import com.synoza.ui.main.tabs.home.BranchAdapter
import com.synoza.ui.my_space.views.MySpaceGaugeView

class AnimationUpdateListener private constructor(
    val kind: Int,
    val target: Any,
    val first: Any,
    val second: Any
) : ValueAnimator.AnimatorUpdateListener {
    constructor(
        target: BranchesAdapter.BranchViewHolder,
        first: LinearProgressIndicator,
        second: TextView
    ) : this(0, target, first, second)
    constructor(
        target: BranchAdapter.BranchViewHolder,
        first: LinearProgressIndicator,
        second: TextView
    ) : this(1, target, first, second)
    constructor(target: MySpaceGaugeView, first: Pair<Float, Float>, second: Pair<Float, Float>) : this(2, target, first, second)
    @Suppress("UNCHECKED_CAST")
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            // animatedValue must be a Float, as from ValueAnimator.ofFloat; an Int-valued animator
            // throws ClassCastException here.
            0 -> (target as BranchesAdapter.BranchViewHolder).setProgressPercent(first as LinearProgressIndicator, second as TextView, animator.animatedValue as Float)
            1 -> (target as BranchAdapter.BranchViewHolder).setProgressPercent(first as LinearProgressIndicator, second as TextView, animator.animatedValue as Float)
            else -> {
                val gauge = target as MySpaceGaugeView
                val learnedAngles = first as Pair<Float, Float>
                val trainedAngles = second as Pair<Float, Float>
                // The gauge uses animatedFraction rather than animatedValue, so the animator's
                // value range has no effect on it; with learned angles (10, 90) and fraction 0.5,
                // progressAngle becomes 80 * 0.5 + 10 = 50.
                val fraction = animator.animatedFraction
                // Interpolate both angles between their start and end values
                gauge.progressAngle = (learnedAngles.second - learnedAngles.first) * fraction + learnedAngles.first
                gauge.arrowOffset = (trainedAngles.second - trainedAngles.first) * fraction + trainedAngles.first
                // The angle fields are set directly, so the gauge needs this call to be redrawn.
                gauge.invalidate()
            }
        }
    }
}
