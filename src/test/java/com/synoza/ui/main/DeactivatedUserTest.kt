/*
 * Checks that an inactive user's dashboard shows the school contacts sent by the server. A tap on
 * the phone starts a dial intent carrying a `tel:` URI of that number. After `recreateApp` the
 * contacts are shown again; the base class's `activity` field is reassigned because every helper
 * reads it.
 */
package com.synoza.ui.main

import android.content.Intent
import android.widget.TextView
import com.synoza.fassaha.R
import com.synoza.recreateApp
import com.synoza.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeactivatedUserTest : MainScreenTestBase() {

    @Test
    fun anInactiveUserSeesTheCompanysContactsOnTheDashboard() {
        openHome { isActive = false }
        // The view is looked up as nullable because it may not be laid out yet.
        val name = waitFor { activity.findViewById<TextView?>(R.id.schoolName)?.takeIf { it.isShown } }!!
        assertEquals("Demo Language School", name.text.toString())
        val phone = activity.findViewById<TextView>(R.id.schoolPhone)
        assertEquals("+33 1 00 00 00 00", phone.text.toString())
        phone.performClick()
        // Robolectric records the started intent; `nextStartedActivity` takes it from the shadow's
        // queue.
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+33 1 00 00 00 00", dial.data.toString())
    }

    @Test
    fun theContactsComeBackAfterARotation() {
        openHome { isActive = false }
        waitFor { activity.findViewById<TextView?>(R.id.schoolName)?.takeIf { it.isShown } }
        // `recreateApp` returns a new activity instance, which replaces the old one for the
        // lookups below.
        activity = recreateApp()
        val name = waitFor { activity.findViewById<TextView?>(R.id.schoolName)?.takeIf { it.isShown } }!!
        assertEquals("Demo Language School", name.text.toString())
    }
}
