package transitions

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.animation.doOnCancel
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.transition.Transition
import androidx.transition.TransitionValues

/**
 * Animates the change of a TextView's text. Behaviour 1 fades the old text out, 2 fades the new
 * text in, 3 does both one after the other; 0 (the default) changes the text at once.
 */
class TextTransition : Transition() {

    private var behavior = 0

    fun setBehavior(behavior: Int): TextTransition {
        this.behavior = behavior
        return this
    }

    override fun getTransitionProperties(): Array<String> = arrayOf(PROP_TEXT)

    override fun captureStartValues(transitionValues: TransitionValues) = capture(transitionValues)

    override fun captureEndValues(transitionValues: TransitionValues) = capture(transitionValues)

    private fun capture(transitionValues: TransitionValues) {
        val view = transitionValues.view
        if (view is TextView) transitionValues.values[PROP_TEXT] = view.text?.toString()
    }

    override fun createAnimator(
        sceneRoot: ViewGroup,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        val view = endValues?.view as? TextView ?: return null
        val startText = startValues?.values?.get(PROP_TEXT) as? String ?: return null
        val endText = endValues.values[PROP_TEXT] as? String ?: return null
        if (behavior == 0 || TextUtils.equals(startText, endText)) return null
        val alpha = view.alpha
        val steps = mutableListOf<Animator>()
        if (behavior != 2) {
            // The view already holds the new text: the old one is put back while it fades out.
            steps += ObjectAnimator.ofFloat(view, View.ALPHA, alpha, 0f).apply {
                doOnStart { view.text = startText }
                doOnEnd { view.text = endText }
            }
        }
        if (behavior != 1) {
            steps += ObjectAnimator.ofFloat(view, View.ALPHA, 0f, alpha)
        }
        return AnimatorSet().apply {
            playSequentially(steps)
            doOnEnd { view.alpha = alpha }
            doOnCancel {
                view.text = endText
                view.alpha = alpha
            }
        }
    }

    companion object {
        private const val PROP_TEXT = "transitions:TextTransition:text"
    }
}
