/*
 * Moves the word text vertically as a value animation runs. After each step it asks the screen to
 * update the word for its new position.
 */
package app.training.animation

import android.animation.ValueAnimator
import android.widget.TextView
import com.synoza.fassaha.R
import com.synoza.ui.training.TrainingScreen

class TextSlideListener(
    val screen: TrainingScreen,
    val mode: Int,
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * Every mode does the same two steps. The animator must produce Float values, or the cast
     * throws.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                (screen.findCachedViewById(R.id.textWord) as TextView)
                    .apply { translationY = animation.animatedValue as Float }
                // Called after each translation change, so the word follows the offset frame by
                // frame.
                screen.updateWordForPosition()
            }
            else -> {
                (screen.findCachedViewById(R.id.textWord) as TextView)
                    .apply { translationY = animation.animatedValue as Float }
                screen.updateWordForPosition()
            }
        }
    }
}
