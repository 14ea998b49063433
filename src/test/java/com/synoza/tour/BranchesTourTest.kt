/*
 * Opens the branches tree with the tutorial enabled and checks that its tour dialog appears.
 * Ending the tour marks the branches screen shown, and opening the tree again brings up no new
 * tour.
 */
package com.synoza.tour

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import app.tour.dialog.TourDialog
import com.synoza.fassaha.R
import com.synoza.tinytarget.TinyTargetPrefs
import com.synoza.tinytarget.TinyTargetPrefs.TargetScreen
import com.synoza.ui.main.MainScreenTestBase
import com.synoza.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BranchesTourTest : MainScreenTestBase() {

    @Test
    fun theBranchesTreeShowsItsTourOnce() {
        // The tour appears only with ENABLED set. closeApps clears these prefs between tests.
        TinyTargetPrefs.getPrefs().edit().putBoolean("ENABLED", true).commit()
        openTree(1)
        // Polls, letting the looper run in between, until the latest dialog is a TourDialog.
        val tour = waitFor { settle(50); ShadowDialog.getLatestDialog() as? TourDialog }!!
        assertEquals(string(R.string.tutorial_branches_1), tour.findViewById<TextView>(R.id.textContent).text.toString())
        tour.findViewById<View>(R.id.buttonEnd).performClick()
        settle()
        assertFalse(tour.isShowing)
        assertTrue(TargetScreen.BRANCHES_SCREEN.isShown)

        // The tree opened again shows no tour.
        val tree = bundleOf("ARG_FRAGMENT_NAME" to "BRANCHES_TREE", "ARG_FRAGMENT_ARGS" to bundleOf("ARG_SELECTED_BRANCH_ID" to 1))
        // Reopens the tree for branch 1 through the main screen's nested fragment arguments.
        navController.navigate(R.id.action_global_mainScreen, bundleOf("fragmentName" to "HOME", "fragmentArgs" to tree))
        waitFor { recycler(R.id.recyclerDecks)?.takeIf { it.childCount > 0 } }
        settle(2000)
        // The latest dialog is still the first tour, so no second one was created.
        assertTrue(ShadowDialog.getLatestDialog() === tour)
    }
}
