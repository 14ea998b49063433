/*
 * Checks that the device's messaging token reaches both the student's token set on the server and
 * the firebase_token pref. This happens after a login through the screens, and also when
 * trySendFirebaseToken is called directly.
 */
package com.synoza.session

import app.audio.trySendFirebaseToken
import app.session.AppPrefs
import com.synoza.App
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.ui.auth.checkEmail
import com.synoza.ui.auth.tap
import com.synoza.ui.auth.type
import com.synoza.ui.auth.waitForScreen
import com.synoza.waitFor
import firebase.standin.MessagingTokenStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TokenSyncTest {
    @get:Rule val server = CourseServerRule()

    /**
     * The student's tokens on the server, read under the state's lock. They are taken as a set, so
     * order and duplicates don't matter.
     */
    private fun serverTokens() = synchronized(server.server.state) {
        server.server.state.findUser("student@example.com")!!.firebaseTokens.toSet()
    }

    private val storedToken get() = AppPrefs.prefs.getString("firebase_token", "")

    @Test
    fun loginSendsTheDeviceToken() {
        val app = checkEmail("student@example.com")
        app.waitForScreen(R.id.loginScreen)
        app.type(R.id.editPassword, "secret123")
        app.tap(R.id.buttonLogin)
        app.waitForScreen(R.id.mainScreen)

        val token = MessagingTokenStandIn.token(App.instance)
        // The token is sent in the background after login, so this waits. The set must then hold
        // this token and no other.
        assertNotNull(waitFor { serverTokens().takeIf { it == setOf(token) } })
        assertEquals(token, waitFor { storedToken.takeIf { it == token } })
    }

    @Test
    fun aNewTokenReplacesTheOldOneUnlessTheSendFails() {
        server.signIn()
        runBlocking { trySendFirebaseToken("first"); trySendFirebaseToken("second") }
        // The second send replaces the first on the server rather than adding to it.
        assertEquals(setOf("second"), serverTokens())
        assertEquals("second", storedToken)

        // A refused send keeps the stored token, to be replaced with the next send.
        App.instance.setAuthToken("a-token-the-server-dropped")
        // The server refuses the token, so the send fails and the pref still holds the second
        // token.
        runBlocking { trySendFirebaseToken("third") }
        assertEquals("second", storedToken)
    }
}
