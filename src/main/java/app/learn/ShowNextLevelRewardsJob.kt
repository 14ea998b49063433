/*
 * Awaits the pending rewardsJob and clears it whatever the outcome. It then shows a RewardDialog
 * built from the awaited pair, or calls onDismiss at once if the await failed. The dialog's share
 * callback waits 200 ms before sharing the dialog.
 */
package app.learn

import app.ui.dialogs.RewardDialog
import app.session.ShareHelper
import com.synoza.models.Counts
import com.synoza.models.NextLevelReward
import com.synoza.models.UserInfo
import com.synoza.ui.learn.LearnScreen
import kotlinx.coroutines.delay
import ui.helpers.launchInFragmentViewScope

internal suspend fun LearnScreen.showNextLevelRewardsJob(
    reward: NextLevelReward,
    onDismiss: () -> Unit
) {
    try {
        rewardsJob!!.await()
    } catch (e: Exception) {
        // Any exception, including the one from !! when rewardsJob is null, becomes null, so the
        // else branch runs onDismiss.
        null
    } finally {
        rewardsJob = null
    }.let {
        if (it != null) {
            RewardDialog(
                requireContext(),
                viewLifecycleOwner.lifecycle,
                reward,
                it.first,
                it.second,
                onDismiss
            ) { dialog ->
                launchInFragmentViewScope {
                    delay(200)
                    ShareHelper.shareLargeReward(dialog, requireActivity())
                }
            }
        } else {
            onDismiss()
        }
    }
}
