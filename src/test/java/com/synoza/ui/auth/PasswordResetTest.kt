package com.synoza.ui.auth

import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
        assertEquals("student@example.com", app.findViewById<android.widget.EditText>(R.id.editEmail).text.toString())
        app.tap(R.id.buttonRequestPasswordReset)

        assertNotNull(app.waitForText("A reset link was sent to your email"))
        assertNotNull(server.server.resetTokenFor("student@example.com"))
        // The button stays off after a request that went through.
        assertTrue(!app.findViewById<android.view.View>(R.id.buttonRequestPasswordReset).isEnabled)
    }
}
