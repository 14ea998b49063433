/*
 * Drives the events tab through Robolectric against the seeded course server, reading event names
 * straight from the EventsAdapter's items. The listed helper polls until the list is non-empty and
 * differs from a snapshot passed in, so after each click a test hands over the list it saw before
 * and gets back only the list that the click produced. openJanuary chains opening the tab,
 * checking the list is on screen and stepping back one month, and three of the four tests start
 * from it. Filters are driven through the filter button, the topics popup menu and the joined
 * checkbox.
 */
package com.synoza.ui.main.tabs.events

import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.events.filter.EventsAdapter
import com.google.android.material.checkbox.MaterialCheckBox
import com.synoza.fassaha.R
import com.synoza.ui.main.tabs.TabTestBase
import com.synoza.waitFor
import com.synoza.isSeen
import com.synoza.recreateApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class EventsTabTest : TabTestBase() {

    /** The names of the events listed, once they differ from [before]. */
    private fun listed(before: List<String>? = null) = waitFor {
        // The block yields null for an empty list or one equal to before, so only a changed,
        // non-empty list comes back from the wait.
        settle(20)
        (recycler(R.id.recyclerEvents)?.adapter as? EventsAdapter)?.items
            ?.map { it.name }?.takeIf { it.isNotEmpty() && it != before }
    }

    /** Opens the events tab (the seed's last month, February 2026) and goes to January. */
    private fun openJanuary(): List<String>? {
        openTab(R.id.tabItemEvents)
        assertEquals(listOf("Reading circle"), listed())
        // The list must be on screen before the previous-month button is clicked.
        assertSoon(true) { activity.findViewById<View>(R.id.recyclerEvents).isSeen() }
        activity.findViewById<View>(R.id.buttonMonthPrev).performClick()
        // Passing the current month's list makes the wait skip it and return only the list of the
        // month before.
        return listed(listOf("Reading circle"))
    }

    @Test
    fun anEventOpensItsDetails() {
        assertEquals(listOf("Conversation club", "Calligraphy workshop"), openJanuary())
        // Row 1 is the second listed event, and its details screen receives eventId 2.
        tapRow(R.id.recyclerEvents, 1)
        assertEquals(2, argsOf(R.id.eventDetailsScreen).getInt("eventId"))
    }

    @Test
    fun aTopicKeepsTheEventsTaggedWithIt() {
        val all = openJanuary()
        activity.findViewById<View>(R.id.buttonFilter).performClick()
        activity.findViewById<View>(R.id.category_topics_row).performClick()
        // Robolectric records the popup the topics row showed instead of drawing it, and the
        // shadow hands it back.
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // single fails the test unless exactly one menu item is titled Culture.
        val culture = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.single { it.title == "Culture" }
        // The menu's click listener is invoked directly with the chosen item, as a tap on it
        // would.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(culture)
        // Only the event tagged Culture stays, and the topics field shows the chosen title.
        assertEquals(listOf("Calligraphy workshop"), listed(all))
        assertEquals("Culture", text(R.id.topics))
        // A second topic keeps the events tagged with either.
        activity.findViewById<View>(R.id.category_topics_row).performClick()
        val next = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(next).onMenuItemClickListener.onMenuItemClick((0 until next.menu.size()).map { next.menu.getItem(it) }.single { it.title == "Speaking" })
        // With both topics chosen the filter lets the two events through again, so the wait skips
        // the one-event list and returns the unfiltered one.
        assertEquals(all, listed(listOf("Calligraphy workshop")))
    }

    @Test
    fun onlyJoinedKeepsTheEventsJoined() {
        // Marks event 1 as joined for the first seeded user before the tab loads, so both the
        // count and the filter see it.
        server.server.state.users.first().interestedEventIds += 1
        val all = openJanuary()
        // The joined count reads one of the month's two events.
        assertEquals(activity.getString(R.string.event_joined) + ": \n 1 / 2", text(R.id.textJoinedCount))
        activity.findViewById<View>(R.id.buttonFilter).performClick()
        // Setting isChecked fires the checkbox's listener as a tap would, so the list narrows to
        // the joined event.
        activity.findViewById<MaterialCheckBox>(R.id.checkBoxJoined).isChecked = true
        assertEquals(listOf("Conversation club"), listed(all))
    }

    @Test
    fun theTabAndItsFilterComeBackAfterARotation() {
        openTab(R.id.tabItemEvents)
        assertEquals(listOf("Reading circle"), listed())
        // recreateApp returns a new activity, and the old one must not be used after it.
        activity = recreateApp()
        assertEquals(listOf("Reading circle"), listed())
        activity.findViewById<View>(R.id.buttonFilter).performClick()
        // The topics row has a click listener again on the recreated views, so the filter's
        // handlers were bound anew.
        assertEquals(true, activity.findViewById<View>(R.id.category_topics_row).hasOnClickListeners())
    }
}
