package com.synoza.ui.auth

import com.synoza.App
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** How a screen answers the server's refusals: 401/403 end the session, 426 asks for an update. */
@RunWith(RobolectricTestRunner::class)
class ApiErrorsTest {
    @get:Rule val server = CourseServerRule()

    @Test
    fun refusedSessionLogsOutAndReturnsToLaunch() {
        App.instance.setAuthToken("a-token-the-server-dropped")
        val app = checkEmail("student@example.com")

        assertNotNull(app.waitForText("Session expired, please log in again"))
        assertEquals("", App.instance.getAuthToken())
        app.tap(R.id.buttonEnd)
        app.waitForScreen(R.id.launchScreen)
    }

    @Test
    fun outdatedAppIsSentToTheStore() {
        server.server.state.minVersionCode = 65
        val app = checkEmail("student@example.com")

        assertNotNull(app.waitForText("This version of the app is no longer supported, please update it"))
        assertEquals("Update app", app.findViewById<android.widget.TextView>(R.id.buttonEnd).text.toString())
        app.tap(R.id.buttonEnd)
        val store = waitFor { shadowOf(app).nextStartedActivity }!!
        assertEquals("https://play.google.com/store/apps/details?id=com.synoza.fassaha", store.dataString)
        assertEquals("com.android.vending", store.`package`)
    }
}
