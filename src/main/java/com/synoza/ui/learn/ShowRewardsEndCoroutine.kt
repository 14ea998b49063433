package com.synoza.ui.learn

import kotlinx.coroutines.CoroutineScope

// Suspend block run after a reward: shows the branch picker for a large end, else calls onEnd directly
internal fun showRewardsEndCoroutine(
    largeEnd: Boolean,
    learnScreen: LearnScreen,
    onEnd: () -> Unit,
): suspend CoroutineScope.() -> Unit = {
    if (largeEnd) {
        // onEnd is handed to the picker and is not called here.
        learnScreen.showBranchPicker(onEnd)
    } else {
        onEnd()
    }
}
