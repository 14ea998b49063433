package com.synoza.ui.learn

import com.synoza.models.LargeReward
import kotlinx.coroutines.CoroutineScope

// Suspend block that performs the reward's next action
internal fun showRewardsNextCoroutine(
    reward: LargeReward,
    learnScreen: LearnScreen,
): suspend CoroutineScope.() -> Unit = {
    val mem = reward.nextAction
    when (mem.ordinal) {
        // Matches on ordinal, so reordering the enum constants changes which action runs.
        0 -> {
            // Switch to the following tab, wrapping around to the first one
            val sections = learnScreen.tabs
            // A single tab leaves nothing to switch to.
            if (sections.size != 1) {
                val currentSection = learnScreen.currentSection
                val index = learnScreen.tabs.indexOf(currentSection)
                // With 3 tabs, index 2 wraps to 0. A section missing from tabs gives -1, which
                // also lands on 0.
                val newIndex = if (index == sections.lastIndex) 0 else index + 1
                learnScreen.onClickTab(section = sections[newIndex])
            }
        }
        3 -> {
        }
        else -> {
            learnScreen.invokeSuperBack()
        }
    }
}
