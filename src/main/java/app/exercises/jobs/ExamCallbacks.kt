package app.exercises.jobs

import com.synoza.models.Rewards
import com.synoza.models.learn.LearnDeck
import com.synoza.ui.learn.LearnScreen

/** The learn screen that hosts the exercises tab. */
internal val TabExercisesFragment.learnScreen: LearnScreen get() = getLearnScreen()

/** The deck's number of exercises (a learn deck of the exercises tab counts its exercises). */
internal val LearnDeck.exercisesCount: Int get() = count

/**
 * Back on the result of an exam just finished: the learn screen goes back, unless the exam's
 * rewards finish the branch ([newNavigationSystem]), whose reward chain navigates on.
 */
internal class ExamEndCallback(
    private val newNavigationSystem: Boolean,
    private val fragment: TabExercisesFragment
) : () -> Unit {
    override fun invoke() {
        if (!newNavigationSystem && fragment.isAdded) fragment.learnScreen.navigateBackOrFinish()
    }
}

/** Continue on the result of an exam just finished: the rewards the exam earned are shown. */
internal class ExamRewardCallback(
    private val rewards: Rewards?,
    private val fragment: TabExercisesFragment
) : () -> Unit {
    override fun invoke() {
        if (fragment.isAdded) ShowRewardsAction(rewards, fragment)()
    }
}
