/*
 * A callable action that hides the given RewardView and then runs the supplied completion
 * callback.
 */
package animation

import app.ui.ViewAnimations

class CompletionAction(
    private val rewardView: RewardView,
    private val onComplete: () -> Unit
) : () -> Unit {
    override fun invoke() {
        ViewAnimations.hide(rewardView)
        onComplete.invoke()
    }
}
