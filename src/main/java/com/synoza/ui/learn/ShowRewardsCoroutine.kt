package com.synoza.ui.learn

import com.synoza.models.LargeReward
import kotlinx.coroutines.CoroutineScope

// Suspend block that shows the large reward, passing onEnd along
internal fun showRewardsCoroutine(
    learnScreen: LearnScreen,
    reward: LargeReward,
    onEnd: () -> Unit,
): suspend CoroutineScope.() -> Unit = {
    learnScreen.showLargeReward(reward, onEnd)
}
