/*
 * Tests the settings screen that openSettings reaches through the profile. Logout asks first and
 * only the confirming button clears the session, restarting the tutorial resets the shown targets,
 * terms open as a view intent, the logs button stays hidden and the screenshots password refuses a
 * wrong entry. Every tap goes through tap, which sleeps briefly and runs the main looper a second
 * on, so dialogs and navigation have settled before each check.
 */
package com.synoza.ui.settings

import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import app.session.AppPrefs
import com.synoza.App
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.tinytarget.TinyTargetPrefs
import com.synoza.ui.profile.destination
import com.synoza.ui.profile.openSettings
import com.synoza.ui.profile.tap
import com.synoza.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @get:Rule
    val rule = CourseServerRule()

    @Test
    fun logoutAsksFirstThenEndsTheSession() {
        val activity = rule.openSettings()
        activity.tap(R.id.buttonLogout)
        // buttonStart in the logout dialog turns the logout down, so the screen and the token
        // stay.
        activity.tap(R.id.buttonStart)
        assertEquals(R.id.settingsScreen, activity.destination())
        assertNotEquals("", App.instance.getAuthToken())
        activity.tap(R.id.buttonLogout)
        activity.tap(R.id.buttonEnd)
        // After logout the app lands on the launch or the check email screen; the wait accepts
        // either.
        waitFor { activity.destination().takeIf { it == R.id.launchScreen || it == R.id.checkEmailScreen } }
        assertEquals("", App.instance.getAuthToken())
        // The session's token is emptied and the saved subject is back to -1.
        assertEquals(-1, AppPrefs.subjectId)
    }

    @Test
    fun restartingTheTutorialClearsTheShownTargets() {
        // Marks one target shown beforehand, so its clearing can be seen.
        TinyTargetPrefs.TargetScreen.LEARN_SCREEN.isShown = true
        val activity = rule.openSettings()
        activity.tap(R.id.buttonStartTutorial)
        assertFalse(TinyTargetPrefs.TargetScreen.LEARN_SCREEN.isShown)
        // Restarting also turns the targets on.
        assertTrue(TinyTargetPrefs.isEnabled)
    }

    @Test
    fun termsOpenInABrowserTab() {
        val activity = rule.openSettings()
        activity.tap(R.id.buttonTerms)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The intent's data is the terms link from the app's strings.
        assertEquals(activity.getString(R.string.settings_link_terms_of_use), intent.dataString)
    }

    @Test
    fun logsShowOnlyWhenLoggingIsOn() {
        // Logging is off in these tests, so the logs button is GONE.
        assertEquals(View.GONE, rule.openSettings().findViewById<View>(R.id.buttonLogs).visibility)
    }

    @Test
    fun screenshotsStayBlockedAfterAWrongPassword() {
        val activity = rule.openSettings()
        // FLAG_SECURE is set on the settings window, so screenshots are blocked from the start.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        // The languages view opens the password dialog.
        activity.tap(R.id.languagesView)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.editTextPassword).setText("letmein")
        dialog.findViewById<View>(R.id.buttonOk).performClick()
        // The wrong password brings the invalid password toast; the dialog stays open and
        // screenshots stay disabled.
        assertEquals(activity.getString(R.string.settings_invalid_password), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertFalse(AppPrefs.isScreenshotsEnabled())
    }
}
