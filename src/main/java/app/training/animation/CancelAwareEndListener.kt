/*
 * An animator listener that calls the screen's onDragReleased only when the animation ends without
 * being cancelled.
 */
package app.training.animation

import android.animation.Animator
import com.synoza.ui.training.TrainingScreen

class CancelAwareEndListener(
    val screen: TrainingScreen,
) : Animator.AnimatorListener {

    var cancelled = false

    override fun onAnimationRepeat(animation: Animator) {}

    /**
     * Android calls onAnimationEnd after a cancel as well, so this flag is what suppresses the
     * callback. It is never reset.
     */
    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        if (!cancelled) screen.onDragReleased()
    }
}
