/*
 * Function object that, when invoked, dismisses the given reward view through ViewAnimations.
 */
package animation

import app.ui.ViewAnimations

class RewardDismissAction(private val rewardView: SmallRewardView) : () -> Unit {
    override fun invoke() {
        ViewAnimations.dismiss(rewardView)
    }

}
