/*
 * Finishes the last words of a branch and follows the chain of rewards that comes after. First
 * come the small and medium reward views in layoutRewards, then a large RewardDialog. After it
 * come the branch rating dialog, the level-up RewardDialog with its share action, and leaving the
 * learn screen. Each dialog is picked up through ShadowDialog's latest dialog, so every step must
 * close or advance the previous one first. The student's points are set beforehand so that this
 * finish crosses a level.
 */
package com.synoza.ui.learn

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.learn.words.TabWordsFragment
import app.ui.dialogs.BranchRatingDialog
import app.ui.dialogs.RewardDialog
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.ui.learn.LearnScreen.FragmentName.WORDS
import com.synoza.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RewardsTest {

    @get:Rule
    val rule = CourseServerRule()

    /**
     * Two RewardDialogs show in turn, so a dialog passed as other is skipped until a newer one
     * becomes the latest.
     */
    private inline fun <reified T> latestDialog(other: Any? = null): T =
        settle { (ShadowDialog.getLatestDialog() as? T)?.takeIf { it !== other } }!!

    @Test
    fun lastWordOfABranchEarnsEachReward() {
        // Ten points short of the next level (500).
        val user = rule.server.state.findUser("student@example.com")!!
        // The finish earns 10 points: 495 + 10 = 505, which passes the 500 threshold, so a level
        // reward follows.
        user.points = 495
        val activity = rule.openDeck(4, "WORDS")
        val screen = learnScreen(activity)!!
        val tab = screen.tab<TabWordsFragment>(WORDS)
        waitFor { tab.viewModel.data.value }
        // Small points float up, then the medium flip plays: each view is added, animated, removed.
        val shown = mutableListOf<String>()
        // Each reward view is removed once its animation ends, so its text is recorded at the
        // moment it is added. A points view carries textPoints, and the flip view carries
        // textLearned.
        screen.requireView().findViewById<ViewGroup>(R.id.layoutRewards).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                shown += (child.findViewById<TextView>(R.id.textPoints) ?: child.findViewById(R.id.textLearned)).text.toString()
            }
            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        tab.binding.layoutAnswerButtons.buttonAnswerEnd.performClick()
        // Then the large dialog opens.
        val large = latestDialog<RewardDialog>()
        // The small reward shows +10 and the medium flip shows 1, in that order.
        assertEquals(listOf("+10", "1"), shown)
        large.findViewById<View>(R.id.buttonNext).performClick()

        // The branch is learned: its rating is asked and sent.
        val rating = latestDialog<BranchRatingDialog>()
        rating.findViewById<View>(R.id.buttonRatingGood).performClick()
        rating.findViewById<View>(R.id.buttonNext).performClick()
        // The rating is sent to the server, so settle polls until the user's stored rating for key
        // 3 is the good value, 3.
        assertEquals(3, settle { user.branchRatings[3] })

        // The next level, shared as a screenshot.
        val level = latestDialog<RewardDialog>(large)
        // This is the second RewardDialog, found by skipping the large one.
        assertEquals("Level 2", level.findViewById<TextView>(R.id.textLevelName).text)
        level.findViewById<View>(R.id.buttonShare).performClick()
        // Sharing the level starts a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, settle { shadowOf(activity).nextStartedActivity }?.action)

        // The large reward's next action (another branch) leaves the learn screen.
        level.findViewById<View>(R.id.buttonOk).performClick()
        val navController = activity.navHostFragment.navController
        assertNotEquals(R.id.learnScreen, settle { navController.currentDestination?.id?.takeIf { it != R.id.learnScreen } })
    }
}
