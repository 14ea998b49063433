/*
 * Drives the support form end to end. It opens settings through the profile and taps support, then
 * checks that sending stays off until a subject and a message are both set. It sends, then reads
 * the message that the rule's server recorded and the snackbar that confirms it.
 */
package com.synoza.ui.settings

import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.ui.profile.openSettings
import com.synoza.ui.profile.settle
import com.synoza.ui.profile.tap
import com.synoza.waitFor
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SupportTest {

    @get:Rule
    val rule = CourseServerRule()

    @Test
    fun messageGoesToSupportUnderTheChosenSubject() {
        val activity = rule.openSettings()
        activity.tap(R.id.buttonSupport)
        val send = activity.findViewById<TextView>(R.id.buttonSendMessage)
        // Nothing is chosen or typed yet, so the button has to start disabled; the enabled check
        // below only means something after this one.
        assertFalse(send.isEnabled)
        activity.findViewById<Spinner>(R.id.spinnerSubject).setSelection(1)
        // Runs the main looper so that the spinner's selection is handled before the message is
        // typed and the button is checked again.
        settle()
        activity.findViewById<EditText>(R.id.editMessage).setText("The audio does not play.")
        assertTrue(send.isEnabled)
        send.performClick()
        // Sending does not finish within the click, so the test polls the server state under its
        // lock until the first support message lands.
        val sent = waitFor { synchronized(rule.server.state) { rule.server.state.supportMessages.firstOrNull() } }!!
        // The server gets the subject's title for the spinner's item 1, not the item's index.
        assertEquals("Technical problem", sent.getValue("subject").jsonPrimitive.content)
        assertEquals("The audio does not play.", sent.getValue("message").jsonPrimitive.content)
        // The snackbar's text view is looked up by Material's own id, since the app's layouts
        // don't declare it.
        val notice = waitFor { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text }
        assertEquals(activity.getString(R.string.support_popup_subjects_success_message), notice.toString())
    }
}
