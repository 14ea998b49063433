/*
 * Tests for the logs screen, covering the `notes.log` file being listed, viewed, sent to the
 * server and deleted. Before each test, logging is turned on both in the server's user record and
 * in the app's cached preference, and one line is written through `FileLogger`. The `@After` step
 * clears that cache again. `openLogs` goes through the settings screen to the logs screen. `row`
 * finds `notes.log` by file name rather than by position, because other sections may also have
 * files.
 */
package com.synoza.ui.logs

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.session.AppPrefs
import app.session.FileLogger
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.ui.MainActivity
import com.synoza.ui.profile.destination
import com.synoza.ui.profile.openSettings
import com.synoza.ui.profile.settle
import com.synoza.ui.profile.tap
import com.synoza.ui.profile.text
import com.synoza.waitFor
import logs.LogsAdapter
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LogsTest {

    @get:Rule
    val rule = CourseServerRule()

    /**
     * A getter, so the path is rebuilt from `FileLogger.logDir` on every read.
     */
    private val logFile get() = File(FileLogger.logDir, "notes.log")

    /** The server's logging flag, as the app keeps it, is on, and one line has been logged. */
    @Before
    fun logSomething() {
        // The server's user is changed under the state's lock, as the reads of `uploadedLogs`
        // below are.
        synchronized(rule.server.state) { rule.server.state.findUser("student@example.com")!!.logging = true }
        AppPrefs.loggingCache = true
        // The `notes` section writes to `notes.log`; `waitFor` polls until the line has reached
        // the file.
        FileLogger.log("notes", "GET userInfo")
        waitFor { logFile.takeIf { it.length() > 0 } }
    }

    @After
    fun loggingOff() {
        // Reset to null, not false, so the cached flag is unset for the next test.
        AppPrefs.loggingCache = null
    }

    private fun openLogs(): MainActivity {
        val activity = rule.openSettings()
        activity.tap(R.id.buttonLogs)
        // Waits for navigation to reach the logs screen, then settles so the list gets laid out.
        waitFor { activity.destination().takeIf { it == R.id.logsScreen } }
        settle()
        return activity
    }

    private val MainActivity.logs get() = findViewById<RecyclerView>(R.id.recyclerLogs)

    /** The row of notes.log (with logging on, the app's own sections have their files too). */
    private fun MainActivity.row(): View {
        // `indexOfFirst` gives -1 when the file is not listed, and the `!!` below then fails the
        // test.
        val position = (logs.adapter as LogsAdapter).items.indexOfFirst { it.filename == "notes.log" }
        // Scrolling first ensures the row has a view holder before it is looked up.
        logs.scrollToPosition(position)
        settle()
        return logs.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun MainActivity.tapRow(button: Int) {
        row().findViewById<View>(button).performClick()
        settle()
    }

    private fun MainActivity.listed() = (logs.adapter as LogsAdapter).items.any { it.filename == "notes.log" }

    @Test
    fun logIsListedShownAndSent() {
        val activity = openLogs()
        assertEquals("notes.log", activity.row().findViewById<TextView>(R.id.textName).text.toString())
        activity.tapRow(R.id.buttonView)
        waitFor { activity.findViewById<View>(R.id.layoutLog).takeIf { it.visibility == View.VISIBLE } }
        // The viewer ends each line with a blank line (`\n\n`), while the uploaded text below ends
        // with a single `\n`.
        assertTrue(activity.text(R.id.textLog).endsWith(": GET userInfo\n\n"))
        // Back closes the open log but stays on the logs screen.
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layoutLog).visibility)
        assertEquals(R.id.logsScreen, activity.destination())

        activity.tapRow(R.id.buttonSend)
        // The upload arrives on the server as a JSON object with `name` and `text` fields.
        val sent = waitFor { synchronized(rule.server.state) { rule.server.state.uploadedLogs.firstOrNull() } }!!
        assertEquals("notes.log", sent.getValue("name").jsonPrimitive.content)
        assertTrue(sent.getValue("text").jsonPrimitive.content.endsWith(": GET userInfo\n"))
        // Once sent, the row leaves the list and the file is deleted.
        assertEquals(false, waitFor { activity.listed().takeIf { !it } })
        assertFalse(logFile.exists())
    }

    @Test
    fun deletedLogLeavesTheList() {
        val activity = openLogs()
        // Deleting must remove both the row and the file, without any upload.
        activity.tapRow(R.id.buttonDelete)
        assertEquals(false, waitFor { activity.listed().takeIf { !it } })
        assertFalse(logFile.exists())
    }
}
