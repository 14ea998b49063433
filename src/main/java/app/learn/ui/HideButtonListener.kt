/*
 * Hides the button through ViewAnimations.hide when an animation ends. A cancelled animation also
 * reaches onAnimationEnd, so it hides the button as well.
 */
package app.learn.ui

import android.animation.Animator
import android.widget.ImageButton
import app.ui.ViewAnimations

class HideButtonListener(private val button: ImageButton) : Animator.AnimatorListener {

    override fun onAnimationEnd(animator: Animator) {
        ViewAnimations.hide(button)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }

}
