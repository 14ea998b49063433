/*
 * Drives the leaders board through MainActivity under Robolectric, with data served by
 * CourseServerRule. Each test goes through openLeaders, which opens the profile, taps the rank
 * button and waits until rows appear. The tests then check the ranking order, search filtering,
 * time formatting, and the user card a tapped row opens. They also check how that card behaves
 * when the subject keeps cards private, after a rotation, and after a leader disappears. The rows
 * and row helpers read only the RecyclerView's attached children. Some tests change
 * rule.server.state while holding its monitor, before or after the screen opens.
 */
package com.synoza.ui.leaders

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.recreateApp
import com.synoza.ui.MainActivity
import com.synoza.ui.profile.destination
import com.synoza.ui.profile.openProfile
import com.synoza.ui.profile.settle
import com.synoza.ui.profile.tap
import com.synoza.ui.profile.text
import com.synoza.waitFor
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LeadersTest {

    @get:Rule
    val rule = CourseServerRule()

    /**
     * Callers get an activity whose board already holds the server's rows: takeIf hands waitFor
     * null while rows() is empty, so the wait goes on until at least one row is attached.
     */
    private fun openLeaders(): MainActivity {
        val activity = rule.openProfile()
        activity.tap(R.id.buttonRank)
        waitFor { activity.rows().takeIf { it.isNotEmpty() } }
        return activity
    }

    /** The names of the rows on screen, top first. */
    private fun MainActivity.rows(): List<String> {
        settle()
        // If the list is not in the hierarchy yet, this yields an empty list rather than throwing,
        // so the wait in openLeaders can keep polling.
        val list = findViewById<RecyclerView>(R.id.recyclerLeaders) ?: return emptyList()
        // childCount counts attached row views, not adapter items, so a row that is not laid out
        // is missing from the result.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.textName).text.toString() }
    }

    /**
     * Unlike rows(), this does not settle first, so callers read it after an earlier rows() or
     * wait. It throws NoSuchElementException when no attached row shows that name.
     */
    private fun MainActivity.row(name: String): View {
        val list = findViewById<RecyclerView>(R.id.recyclerLeaders)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.textName).text == name }
    }

    @Test
    fun boardIsRankedSearchableAndACardCopiesAField() {
        val activity = openLeaders()
        assertEquals(R.id.leadersScreen, activity.destination())
        // The order is the ranking as drawn, top first, for the three leaders the server holds.
        assertEquals(listOf("Amina", "Sam Student", "Louis"), activity.rows())
        // Amina's 90000 seconds are 25 hours.
        assertEquals(activity.getString(R.string.leaders_column_spend_time_days, 1, 1), activity.row("Amina").findViewById<TextView>(R.id.textTime).text.toString())
        // The lowercase query still matches a capitalised name, and only that one row stays
        // attached.
        activity.findViewById<EditText>(R.id.editTextSearchInList).setText("lou")
        assertEquals(listOf("Louis"), activity.rows())
        // Clearing the query restores the full board of three rows.
        activity.findViewById<EditText>(R.id.editTextSearchInList).setText("")
        assertEquals(3, activity.rows().size)

        activity.row("Sam Student").performClick()
        // The phone field is polled until it is visible, because the card fills in only after the
        // tap is handled.
        waitFor { activity.findViewById<TextView>(R.id.userPhone)?.takeIf { it.visibility == View.VISIBLE } }
        assertEquals("Sam Student", activity.text(R.id.userName))
        activity.tap(R.id.userPhone)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Tapping the phone copies its text as the clipboard's first item, and a toast confirms
        // the copy.
        assertEquals("+33 6 00 00 00 01", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(activity.getString(R.string.common_copied), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cardShowsOnlyThePublicFields() {
        val activity = openLeaders()
        activity.row("Amina").performClick()
        waitFor { activity.findViewById<TextView>(R.id.userAbout)?.takeIf { it.visibility == View.VISIBLE } }
        assertEquals("Arabic teacher's favourite.", activity.text(R.id.userAbout))
        // This leader's card shows the about text while the phone and email views exist but stay
        // GONE.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.userPhone).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.userEmail).visibility)
    }

    @Test
    fun cardsStayClosedWhenTheSubjectKeepsThemPrivate() {
        // This change is made under the state's lock before the app opens, so the board loads with
        // the student moved to subject 2. The test expects that subject to keep cards closed.
        synchronized(rule.server.state) { rule.server.state.findUser("student@example.com")!!.subjectId = 2 }
        val activity = openLeaders()
        activity.row("Amina").performClick()
        settle()
        // After the click and settle, no card layout is in the hierarchy, so userName is not found
        // at all.
        assertEquals(null, activity.findViewById<View>(R.id.userName))
        // Rows are bound without a click listener, so the click above does nothing.
        assertFalse(activity.row("Amina").hasOnClickListeners())
    }

    @Test
    fun anOpenCardComesBackAfterARotation() {
        val before = openLeaders()
        before.row("Sam Student").performClick()
        waitFor { before.findViewById<TextView?>(R.id.userName) }
        // recreateApp returns a new activity, so every later lookup must go through it rather than
        // through before.
        val activity = recreateApp()
        // The same user's card comes back on the recreated activity without another tap.
        assertEquals("Sam Student", waitFor { activity.findViewById<TextView?>(R.id.userName)?.text?.toString() })
    }

    @Test
    fun theRanksBelowALeaderWhoLeavesMoveUp() {
        synchronized(rule.server.state) {
            // Three more leaders are appended with ids 20 to 22 and points 3, 2 and 1, so the
            // board holds six rows.
            rule.server.state.leaders += listOf("Bea", "Cid", "Dan").mapIndexed { i, name -> buildJsonObject { put("id", 20 + i); put("name", name); put("points", 3 - i) } }
        }
        val activity = openLeaders()
        // The top leader is removed only after the board has loaded, so the rows change only when
        // it reloads.
        synchronized(rule.server.state) { rule.server.state.leaders.removeAll { it["name"]?.jsonPrimitive?.content == "Amina" } }
        (activity.navHostFragment.childFragmentManager.primaryNavigationFragment as LeadersScreen).viewModel.load(reload = true)
        // The wait ends once the former second leader heads the list, which shows the reload has
        // been drawn.
        waitFor { activity.rows().takeIf { it.firstOrNull() == "Sam Student" } }
        val list = activity.findViewById<RecyclerView>(R.id.recyclerLeaders)
        // The first three show their medal; the rest show their new rank.
        val ranks = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.textPosition) }
            .map { if (it.visibility == View.VISIBLE) it.text.toString() else "" }
        // Six rows less one leaves five. The first three hide their position view and read as
        // empty strings, and the next two show ranks 4 and 5.
        assertEquals(listOf("", "", "", "4", "5"), ranks)
    }
}
