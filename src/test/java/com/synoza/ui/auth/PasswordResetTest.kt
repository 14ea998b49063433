/*
 * Robolectric tests that drive the password-reset flow in the app against the server held by
 * CourseServerRule, checking both the screens and what the server recorded. The first two tests go
 * from checkEmail through the login screen to the reset request screen. The third test skips the
 * request: it mints a token straight on the server's state and launches the app from a reset link
 * that carries it. Screen changes are awaited with waitFor, waitForScreen or waitForText before
 * anything is asserted.
 */
package com.synoza.ui.auth

import android.content.Intent
import android.net.Uri
import com.synoza.App
import com.synoza.CourseServerRule
import com.synoza.api.requests.LoginRequest
import com.synoza.launchApp
import com.synoza.waitFor
import kotlinx.coroutines.runBlocking
import com.synoza.fassaha.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PasswordResetTest {
    @get:Rule val server = CourseServerRule()

    @Test
    fun forgottenPasswordRequestsAResetMail() {
        val app = checkEmail("student@example.com")
        app.waitForScreen(R.id.loginScreen)
        app.tap(R.id.buttonPasswordReset)
        app.waitForScreen(R.id.requestPasswordResetScreen)
        // The request screen comes prefilled with the address given to checkEmail, carried through
        // the login screen.
        assertEquals("student@example.com", app.findViewById<android.widget.EditText>(R.id.editEmail).text.toString())
        app.tap(R.id.buttonRequestPasswordReset)

        assertNotNull(app.waitForText(app.getString(R.string.request_password_reset_success)))
        assertNotNull(server.server.resetTokenFor("student@example.com"))
        // The button stays off after a request that went through.
        assertTrue(!app.findViewById<android.view.View>(R.id.buttonRequestPasswordReset).isEnabled)
    }

    @Test
    fun theResetGoesToTheAddressTyped() {
        val app = checkEmail("student@example.com")
        app.waitForScreen(R.id.loginScreen)
        app.tap(R.id.buttonPasswordReset)
        app.waitForScreen(R.id.requestPasswordResetScreen)
        app.type(R.id.editEmail, "nobody@example.com")
        app.tap(R.id.buttonRequestPasswordReset)
        // The server has no such account, so the button comes back for another try.
        assertNotNull(waitFor { app.findViewById<android.view.View>(R.id.buttonRequestPasswordReset).takeIf { it.isEnabled } })
        // Having no token for the prefilled student shows that the request used the typed address,
        // not the prefilled one.
        assertNull(server.server.resetTokenFor("student@example.com"))
    }

    @Test
    fun resetLinkSetsANewPassword() {
        // The token is made on the server's state while holding its lock. The link then passes it
        // as the token query parameter.
        val token = synchronized(server.server.state) { server.server.state.newResetToken("student@example.com") }
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://courses.example/password-reset?token=$token"))
        val app = launchApp(link)
        app.waitForScreen(R.id.passwordResetScreen)
        app.type(R.id.editPassword, "newSecret9")
        app.type(R.id.editPasswordRepeat, "newSecret9")
        app.tap(R.id.buttonPasswordReset)

        assertNotNull(app.waitForText(app.getString(R.string.password_reset_change_success)))
        // runCatching turns a refused login into a failure value instead of a thrown exception, so
        // the old and new passwords can be compared side by side.
        fun login(password: String) = runCatching { runBlocking { App.instance.api.login(LoginRequest("student@example.com", password)) } }
        assertTrue(login("secret123").isFailure)
        assertTrue(login("newSecret9").isSuccess)
        // Back leaves for the launch screen, which asks for the e-mail.
        app.onBackPressedDispatcher.onBackPressed()
        app.waitForScreen(R.id.checkEmailScreen)
    }
}
