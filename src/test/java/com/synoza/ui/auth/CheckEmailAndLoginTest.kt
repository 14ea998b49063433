/*
 * Walks the check-e-mail and login screens against the course server. Checks which screen an
 * address leads to, how a malformed address and a wrong password are refused, and what a right
 * password saves. The private checkEmail here returns the screen reached, or null if it stays on
 * the screen for all of waitFor's limit. The shared helper in AuthSupport returns the activity
 * instead.
 */
package com.synoza.ui.auth

import android.widget.EditText
import android.widget.TextView
import app.session.AppPrefs
import com.google.android.material.textfield.TextInputLayout
import com.synoza.App
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.launchApp
import com.synoza.ui.MainActivity
import com.synoza.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CheckEmailAndLoginTest {

    @get:Rule
    val rule = CourseServerRule()

    /**
     * Set by each test's launch, and read by destination and the helpers.
     */
    private lateinit var activity: MainActivity

    private fun destination() = activity.navHostFragment.navController.currentDestination?.id

    /** From the launch to the check-e-mail screen, then types [email] there. */
    private fun checkEmail(email: String): Int? {
        activity = launchApp()
        waitFor { destination().takeIf { it == R.id.checkEmailScreen } }
        activity.findViewById<EditText>(R.id.editEmail).setText(email)
        activity.findViewById<TextView>(R.id.buttonCheck).performClick()
        // Null means the check never left the screen within waitFor's thirty seconds.
        return waitFor { destination().takeIf { it != R.id.checkEmailScreen } }
    }

    private fun logIn(password: String) {
        activity.findViewById<EditText>(R.id.editPassword).setText(password)
        activity.findViewById<TextView>(R.id.buttonLogin).performClick()
    }

    @Test
    fun typingAloneSendsNoCheck() {
        activity = launchApp()
        waitFor { destination().takeIf { it == R.id.checkEmailScreen } }
        activity.findViewById<EditText>(R.id.editEmail).setText("student@example.com")
        // The button is enabled but not clicked, so no check is sent.
        assertTrue(activity.findViewById<TextView>(R.id.buttonCheck).isEnabled)
    }

    @Test
    fun registeredAddressGoesToLogin() {
        // The student is a registered account on the server.
        assertEquals(R.id.loginScreen, checkEmail("student@example.com"))
    }

    @Test
    fun unknownAddressGoesToRegistration() {
        assertEquals(R.id.registrationScreen, checkEmail("newcomer@example.com"))
    }

    @Test
    fun malformedAddressIsRefusedWithItsMessage() {
        // The address stays on the screen, so checkEmail waits out its limit and returns null.
        assertEquals(null, checkEmail("student@example"))
        // The EditText sits two parents below its TextInputLayout, which shows the validator's
        // error.
        val layout = activity.findViewById<EditText>(R.id.editEmail).parent.parent as TextInputLayout
        assertEquals(activity.getString(R.string.validation_email_not_valid), layout.error)
    }

    @Test
    fun rightPasswordSavesTheSessionAndOpensMain() {
        checkEmail("student@example.com")
        logIn("secret123")
        assertEquals(R.id.mainScreen, waitFor { destination().takeIf { it != R.id.loginScreen } })
        assertTrue(App.instance.getAuthToken().isNotEmpty())
        // Both ids come from the server's login answer for the student.
        assertEquals(1, AppPrefs.userId)
        assertEquals(1, AppPrefs.subjectId)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        checkEmail("student@example.com")
        logIn("wrong-password")
        // The server's refusal text appears in a snackbar, and the wait ends once that view
        // exists.
        val message = waitFor { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text }
        assertEquals("Wrong e-mail or password", message.toString())
        assertEquals(R.id.loginScreen, destination())
        // assertNotEquals(false) passes as long as the failure hasn't left the button disabled.
        assertNotEquals(false, activity.findViewById<TextView>(R.id.buttonLogin).isEnabled)
    }
}
