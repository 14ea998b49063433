/*
 * Drives a progress view from a running float ValueAnimator. On each frame it takes progress from
 * the animated value and blends the color from oldColor toward newColor by the animated fraction.
 */
package app.progress

import android.animation.ValueAnimator
import android.view.View
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.google.android.material.progressindicator.LinearProgressIndicator
import kotlin.math.roundToInt
import me.tankery.lib.circularseekbar.CircularSeekBar

class ProgressColorAnimator(
    evaluator: ArgbEvaluatorCompat,
    private val oldColor: Int,
    private val newColor: Int,
    private val progressBar: View
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Float values; any other value type makes this cast throw.
        val progress = animation.animatedValue as Float
        val color = ArgbEvaluatorCompat.getInstance().evaluate(
            animation.animatedFraction,
            oldColor,
            newColor
        ) as Int
        // A CircularSeekBar takes both the color and the progress, while a LinearProgressIndicator
        // takes only the progress rounded to an Int, so 42.6 becomes 43; any other View is left
        // unchanged.
        when (progressBar) {
            is CircularSeekBar -> {
                with(progressBar) {
                    setCircleProgressColor(color)
                    setPointerColor(color)
                    setProgress(progress)
                }
            }
            is LinearProgressIndicator -> {
                progressBar.progress = progress.roundToInt()
            }
        }
    }
}
