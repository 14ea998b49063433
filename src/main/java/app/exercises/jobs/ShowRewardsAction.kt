/*
 * Function that, when called, shows the given rewards on the learn screen, and does nothing if
 * rewards is null.
 */
package app.exercises.jobs

import com.synoza.models.Rewards

internal class ShowRewardsAction(
    private val rewards: Rewards?,
    private val fragment: TabExercisesFragment
) : () -> Unit {
    override fun invoke() {
        if (rewards != null) {
            fragment.learnScreen.showRewards(rewards)
        }
    }
}
