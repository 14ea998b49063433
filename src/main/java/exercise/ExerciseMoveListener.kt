package exercise

import android.animation.ValueAnimator
import android.view.View
import kotlin.math.roundToInt

/**
 * Moves [view] from ([left], [top]) by ([dx], [dy]) as the animator's value runs from 0 to 100,
 * keeping its size.
 */
class ExerciseMoveListener(
    private val left: Int,
    private val dx: Int,
    private val top: Int,
    private val dy: Int,
    private val view: View
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = (animation.animatedValue as Int) / 100f
        val newLeft = left + (dx * fraction).roundToInt()
        val newTop = top + (dy * fraction).roundToInt()
        view.layout(newLeft, newTop, newLeft + view.width, newTop + view.height)
    }
}
