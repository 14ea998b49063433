/*
 * Shows the learn screen's tour step: a single target whose padding rectangle has negative top and
 * bottom values.
 */
package app.learn

import android.graphics.RectF
import app.tour.dialog.HighlightTarget
import app.tour.dialog.TourDialog
import com.synoza.fassaha.R
import com.synoza.tinytarget.TinyTargetPrefs.TargetScreen
import com.synoza.ui.learn.LearnScreen
import kotlinx.coroutines.delay

/**
 * Waits 500 ms, then shows a single-step tour for TargetScreen.LEARN_SCREEN that highlights the
 * section tabs.
 */
internal suspend fun LearnScreen.showTargetsJob() {
    // Cancelling the calling coroutine during this wait means the tour is never shown.
    delay(500)
    TourDialog(
        requireContext(),
        viewLifecycleOwner.lifecycle,
        listOf(
            HighlightTarget(
                views = listOf(binding.learnTabsView),
                order = R.string.tutorial_learn_1,
                shapePadding = RectF(0f, -3f, 0f, -3f)
            )
        ),
        TargetScreen.LEARN_SCREEN
    )
}
