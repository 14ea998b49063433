package transitions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.transition.Transition
import androidx.transition.TransitionValues

/**
 * Animates the change of a TextView's text. The change modes are those of the framework's
 * ChangeText: 0 swaps the text at once, 1 fades the old text out (the new one then shows at once),
 * 2 fades the new text in, 3 fades the old text out and then the new one in.
 */
class TextChangeTransition : Transition() {

    private var changeMode = 0

    fun setChangeMode(mode: Int): TextChangeTransition = apply { changeMode = mode }

    override fun getTransitionProperties(): Array<String> = arrayOf(PROP_TEXT)

    override fun captureStartValues(transitionValues: TransitionValues) = capture(transitionValues)

    override fun captureEndValues(transitionValues: TransitionValues) = capture(transitionValues)

    private fun capture(transitionValues: TransitionValues) {
        val view = transitionValues.view as? TextView ?: return
        transitionValues.values[PROP_TEXT] = view.text
    }

    override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        val view = endValues?.view as? TextView ?: return null
        val startText = startValues?.values?.get(PROP_TEXT) as CharSequence? ?: return null
        val endText = endValues.values[PROP_TEXT] as CharSequence? ?: ""
        if (changeMode == 0 || TextUtils.equals(startText, endText)) return null
        val fadeOut = changeMode == 1 || changeMode == 3
        val fadeIn = changeMode == 2 || changeMode == 3
        // The view already holds the new text: the old one comes back until it has faded out.
        if (fadeOut) view.text = startText
        val animators = mutableListOf<Animator>()
        if (fadeOut) {
            animators += ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        view.text = endText
                        if (!fadeIn) view.alpha = 1f
                    }
                })
            }
        }
        if (fadeIn) animators += ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
        return AnimatorSet().apply {
            playSequentially(animators)
            addListener(object : AnimatorListenerAdapter() {
                // However the animation ends, the view is left with the new text, fully shown.
                override fun onAnimationEnd(animation: Animator) {
                    view.text = endText
                    view.alpha = 1f
                }
            })
        }
    }

    private companion object {
        const val PROP_TEXT = "transitions:TextChangeTransition:text"
    }
}
