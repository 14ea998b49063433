/*
 * Builds a TourDialog by hand over the check-e-mail screen, clicks through it, and checks each
 * step's text and the TargetScreen flags it saves. There is no server rule here, so fresh calls
 * closeApps before and after each test to reset the activities and the tour prefs. settle follows
 * each click, because the dialog's fades finish only when the main looper's clock is moved
 * forward.
 */
package com.synoza.tour

import android.graphics.RectF
import android.view.View
import android.widget.TextView
import app.tour.dialog.HighlightTarget
import app.tour.dialog.TourDialog
import com.synoza.fassaha.R
import com.synoza.closeApps
import com.synoza.launchApp
import com.synoza.tinytarget.TinyTargetPrefs
import com.synoza.tinytarget.TinyTargetPrefs.TargetScreen
import com.synoza.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TourDialogTest {

    /** Each test starts, and leaves the next one, as a new install does (no server rule does it here). */
    @Before @After
    fun fresh() = closeApps()

    /** A two-step tour over the current screen's content, as the screens build theirs. */
    private fun tour(): TourDialog {
        // No token is saved, so the app settles on the check-e-mail screen with no server
        // involved.
        val activity = launchApp()
        val navController = activity.navHostFragment.navController
        waitFor { navController.currentDestination?.takeIf { it.id == R.id.checkEmailScreen } }
        // The current screen's fragment, whose view holds layoutContent.
        val fragment = activity.navHostFragment.childFragmentManager.fragments.first()
        val target = fragment.requireView().findViewById<View>(R.id.layoutContent)
        // Both steps highlight the same view, each with its own text.
        val steps = listOf(R.string.tutorial_branches_1, R.string.tutorial_word_list_1)
            .map { HighlightTarget(listOf(target), it, RectF(6f, 6f, 6f, 6f)) }
        // The dialog is tied to the fragment's view lifecycle and marks BRANCHES_SCREEN. settle
        // lets it finish appearing before the test reads it.
        return TourDialog(activity, fragment.viewLifecycleOwner.lifecycle, steps, TargetScreen.BRANCHES_SCREEN)
            .also { settle() }
    }

    /** Lets the fades run to their end (the looper's clock moves only when told). */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun TourDialog.text() = findViewById<TextView>(R.id.textContent).text.toString()

    private fun TourDialog.string(id: Int) = context.getString(id)

    @Test
    fun tappingThroughTheStepsMarksTheScreenShownOnce() {
        TinyTargetPrefs.getPrefs().edit().putBoolean("ENABLED", true).commit()
        val dialog = tour()
        assertEquals(dialog.string(R.string.tutorial_branches_1), dialog.text())
        // Tapping the highlighted target moves on to the second step.
        dialog.findViewById<View>(R.id.tinyTargetView).performClick()
        settle()
        assertEquals(dialog.string(R.string.tutorial_word_list_1), dialog.text())
        // The screen is not marked yet: only ending the tour marks it.
        assertFalse(TargetScreen.BRANCHES_SCREEN.isShown)
        dialog.findViewById<View>(R.id.buttonEnd).performClick()
        settle()
        assertTrue(TargetScreen.BRANCHES_SCREEN.isShown)
        assertFalse(dialog.isShowing)
        // Only this tour's screen is marked, and the tutorial stays enabled.
        assertFalse(TargetScreen.LEARN_SCREEN.isShown)
        assertTrue(TinyTargetPrefs.isEnabled)
    }

    @Test
    fun skippingMarksEveryScreenShown() {
        val dialog = tour()
        // After buttonStart, the skip question shows. Ending there marks every screen, not just
        // this tour's.
        dialog.findViewById<View>(R.id.buttonStart).performClick()
        settle()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.textAskSkip).visibility)
        dialog.findViewById<View>(R.id.buttonEnd).performClick()
        settle()
        // Every TargetScreen value is marked, including screens with no tour open.
        assertTrue(TargetScreen.values().all { it.isShown })
    }
}
