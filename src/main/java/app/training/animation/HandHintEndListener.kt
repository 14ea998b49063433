/*
 * Finishes the swipe hint when its animation ends normally. It marks the hint as shown in
 * preferences, clears the screen's flag, hides the hand and puts the word back. Only after that
 * does it start the stopwatch and the idle animation.
 */
package app.training.animation

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import com.synoza.fassaha.R
import com.synoza.tinytarget.TinyTargetPrefs
import com.synoza.ui.training.TrainingScreen

class HandHintEndListener(
    val screen: TrainingScreen,
) : Animator.AnimatorListener {

    var cancelled = false

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {
        // Android calls onAnimationEnd even after a cancel. This flag makes a cancelled hint skip
        // all of the steps below, so the stopwatch does not start.
        cancelled = true
    }

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        if (!cancelled) {
            // Saved so the hint is recorded as already shown.
            TinyTargetPrefs.TargetScreen.TRAINING_SWIPE_HINT.isShown = true
            screen.swipeHintShown = false

            screen.findViewCached<ImageView>(R.id.imageHandFinger)
                .apply { visibility = View.GONE }
            // The word the hand dragged goes back to the middle, and the timer starts.
            screen.findViewCached<android.widget.TextView>(R.id.textWord).translationY = 0f
            // Run after the reset so the shown word matches the word's new position.
            screen.updateWordForPosition()

            screen.viewModel.startStopwatch()
            screen.startIdleAnimation()
        }
    }
}
