/*
 * Plays the swipe hint. It shows the hand image and moves it up with a one-second linear animation
 * until its top lines up with the OK text. An update listener follows its progress, and an end
 * listener finishes the hint, so nothing runs before the screen reaches at least the created
 * state.
 */
package app.training.animation

import android.animation.ObjectAnimator
import android.graphics.RectF
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.synoza.fassaha.R
import com.synoza.ui.training.TrainingScreen
import com.synoza.utils.extensions.isStateAtLeastCreated
import app.ui.AnimatorDetachGuard
import app.ui.getLocalBounds

class HandHintAnimation(
    val screen: TrainingScreen,
) : () -> Unit {

    override fun invoke() {
        if (!screen.isStateAtLeastCreated()) return

        val imageOkBackgroundRect = screen.imageOkBackgroundRect
        // Example: if the background bottom is 800 and the text top is 600, then offsetY is 200
        // and the destination is 800 - 200 = 600, which is the text's top.
        val startY = imageOkBackgroundRect.bottom

        val textOkRect = screen.textOkRect
        val offsetY = startY - textOkRect.top

        val destinationTopY = startY - offsetY
        // The hand is made visible before its bounds are read.
        screen.findViewCached<ImageView>(R.id.imageHandFinger).visibility = View.VISIBLE
        val handFingerImageRect = screen.findViewCached<ImageView>(R.id.imageHandFinger).getLocalBounds()
        val currentTopY = RectF(handFingerImageRect).top
        // If the hand's top is at 900 and the destination is 600, then translate is 300, and the
        // animation ends at translationY -300, which moves it up.
        val translate = currentTopY - destinationTopY

        val animator = ObjectAnimator
            .ofFloat(screen.findViewCached<ImageView>(R.id.imageHandFinger), View.TRANSLATION_Y, -translate)
            .apply {
                duration = 1000L
                interpolator = LinearInterpolator()

                addUpdateListener(
                    HandHintUpdateListener(
                        screen = screen,
                        startY = destinationTopY,
                        offsetY = offsetY,
                    )
                )

                addListener(
                    HandHintEndListener(screen)
                )
            }

        // The animator goes to the detach guard together with the hand view, which links its
        // cancellation to that view.
        AnimatorDetachGuard.cancelAnimatorOnDetach(animator, screen.findViewCached<ImageView>(R.id.imageHandFinger))
    }
}
