/*
 * Robolectric tests of registration, each reached through checkEmail for an address that leads to
 * the registration screen. The form is filled and submitted, and each test ends on the subject
 * choice. The user stored on the in-process server is then checked against what the app kept and
 * against a fresh login.
 */
package com.synoza.ui.auth

import app.session.AppPrefs
import com.synoza.App
import com.synoza.CourseServerRule
import com.synoza.api.requests.LoginRequest
import com.synoza.fassaha.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    @get:Rule val server = CourseServerRule()

    @Test
    fun invitedUserRegistersAndLogsInLater() {
        val app = checkEmail("invited@example.com")
        app.waitForScreen(R.id.registrationScreen)
        // For the invited address the name field is already filled in before the user types
        // anything.
        assertEquals("Nadia Newcomer", app.findViewById<android.widget.EditText>(R.id.editName).text.toString())
        app.type(R.id.editPassword, "sesame42")
        app.type(R.id.editPasswordRepeat, "sesame42")
        app.tap(R.id.buttonRegistration)

        // A new user has no subject yet: on to the subject choice, signed in.
        app.waitForScreen(R.id.selectSubjectScreen)
        val user = server.server.state.findUser("invited@example.com")!!
        // AppPrefs must hold the server's id for the user, and a new login with the chosen
        // password must return the same id. This shows the password was stored.
        assertEquals(user.id, AppPrefs.userId)
        assertEquals(user.id, runBlocking { App.instance.api.login(LoginRequest("invited@example.com", "sesame42")) }.userId)
    }

    @Test
    fun validatorsRefuseBadInput() {
        val app = checkEmail("newcomer@example.com")
        app.waitForScreen(R.id.registrationScreen)
        app.type(R.id.editPassword, "abc")
        app.type(R.id.editPasswordRepeat, "abcdef")
        app.tap(R.id.buttonRegistration)

        // A single tap reports all three errors at once: the empty name, the three-letter password
        // that is too short, and the repeat that differs.
        assertEquals(app.getString(R.string.validation_name_empty), app.errorOf(R.id.editName))
        assertEquals(app.getString(R.string.validation_password_short), app.errorOf(R.id.editPassword))
        assertEquals(app.getString(R.string.validation_passwords_not_match), app.errorOf(R.id.editPasswordRepeat))
        // Fixing the name and making the password equal to its repeat abcdef is enough to
        // register, so six letters pass the length rule.
        app.type(R.id.editName, "Nour")
        app.type(R.id.editPassword, "abcdef")
        app.tap(R.id.buttonRegistration)
        app.waitForScreen(R.id.selectSubjectScreen)
        assertEquals("Nour", server.server.state.findUser("newcomer@example.com")!!.name)
    }
}
