package app.training.animation

import android.animation.ValueAnimator
import android.widget.TextView
import com.synoza.fassaha.R
import com.synoza.ui.training.TrainingScreen
import kotlin.math.max

/**
 * Moves the word with the hint's hand, the way a finger dragging it up would, but no higher than
 * the OK label's centre; the labels and the word's fade follow through updateWordForPosition.
 * [startY] is the top the hand travels to and [offsetY] the depth of the OK zone below it.
 */
class HandHintUpdateListener(
    val screen: TrainingScreen,
    val startY: Float,
    val offsetY: Float,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val textWord = screen.findViewCached<TextView>(R.id.textWord)
        val highest = screen.textOkRect.centerY() - (textWord.top + textWord.height / 2f)
        textWord.translationY = max(animation.animatedValue as Float, highest)
        screen.updateWordForPosition()
    }
}
