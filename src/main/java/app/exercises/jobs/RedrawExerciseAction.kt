/*
 * Decides what to show after exercise data is redrawn. If the previous data had an exam in
 * progress and the new data has a finished exam, it hides the exam bar and opens the exam result
 * popup on the host fragment. Otherwise it shows any rewards on the learn screen.
 */
package app.exercises.jobs

import android.view.View
import app.deck.list.ExamResultPopup
import com.synoza.models.LearningAction as RewardItemType
import com.synoza.models.branchesTree.DeckExam
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel.Data
import com.synoza.utils.extensions.findHostFragment

/**
 * показываем либо результат экзамена, если он только что закончился, либо полученные награды
 */
internal suspend fun TabExercisesFragment.runRedraw(
    oldData: Data?,
    data: Data
) {
    val oldExamStatus = oldData?.exerciseResponse?.deck?.exam?.status
    val newExam = data.exerciseResponse.deck.exam
    val reward = data.exerciseResponse.rewards

    // The just-ended case needs the old status. On a first draw oldData is null, so oldExamStatus
    // is null and only rewards can be shown.
    if (oldExamStatus == DeckExam.Status.IN_PROGRESS && newExam != null && newExam.status.isFinished) {
        binding.layoutExam.visibility = View.GONE
        // newNavigationSystem is true only when the large rewards contain a LEARN_BRANCH item; a
        // null reward gives false through the == true check.
        findHostFragment().showPopup(
            ExamResultPopup(
                deckExam = newExam,
                endCallback = ExamEndCallback(
                    newNavigationSystem = reward?.large?.items?.any { it.type == RewardItemType.LEARN_BRANCH } == true,
                    fragment = this
                ),
                rewardsCallback = ExamRewardCallback(reward, fragment = this)
            )
        )
    } else {
        reward?.let {
            learnScreen.showRewards(reward)
        }
    }
}
