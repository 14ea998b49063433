/*
 * Checks how SessionHelper's cached usage sessions reach the server. Closed sessions are uploaded
 * when the app starts with a working login, and a reward dialog follows. A failed upload leaves
 * the sessions in the cache for the next start.
 */
package com.synoza.session

import android.widget.TextView
import app.session.SessionHelper
import com.synoza.App
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.launchApp
import com.synoza.models.Session
import com.synoza.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UsageSessionsTest {
    @get:Rule val server = CourseServerRule()

    private val user get() = server.server.state.findUser("student@example.com")!!
    /**
     * The cached sessions, or an empty list when the cache holds none.
     */
    private fun cached() = SessionHelper.sessionsCache.read(false).orEmpty()

    @Test
    fun usageIsUploadedAndItsRewardShown() {
        server.signIn()
        val now = System.currentTimeMillis()
        // One closed session, from 20 minutes ago to 1 minute ago: 19 minutes.
        SessionHelper.sessionsCache.write(listOf(Session(now - 20 * 60_000, now - 60_000)))
        launchApp()

        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }!!
        assertEquals("Daily goal reached", dialog.findViewById<TextView>(R.id.textTitle).text.toString())
        // The expected total is 18000 plus that session's 19 minutes counted in seconds, 1140.
        assertEquals(18000 + 19 * 60, synchronized(server.server.state) { user.spendTime })
        // Only the new, open session is left in the cache.
        assertNotNull(waitFor { cached().singleOrNull()?.takeIf { it.start == it.end && it.start >= now } })
    }

    @Test
    fun sessionsStayCachedUntilAnUploadGoesThrough() {
        server.signIn()
        val token = App.instance.getAuthToken()
        App.instance.setAuthToken("a-token-the-server-dropped")
        // With the refused token, starting writes an open session to the cache, but its upload
        // can't go through.
        SessionHelper.start()
        val open = waitFor { cached().lastOrNull() }!!
        SessionHelper.stop()
        val closed = waitFor { cached().lastOrNull()?.takeIf { it.end > it.start } }!!
        assertEquals(open.start, closed.start)
        // Stopping closes the same session in place (same start) rather than adding a second one.
        assertEquals(1, cached().size)

        App.instance.setAuthToken(token)
        SessionHelper.start()
        // The server keys sessions by their start. Once the upload succeeds, its stored end
        // matches the cached end.
        assertEquals(closed.end, waitFor { synchronized(server.server.state) { user.sessions[closed.start] } })
        // After the upload, the closed session is dropped from the cache and only the newly
        // started one remains.
        assertNotNull(waitFor { cached().singleOrNull()?.takeIf { it.start > closed.start } })
    }
}
