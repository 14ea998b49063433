/*
 * Robolectric tests of the homework tab's two lists: the pending list, and the done list shown
 * after buttonDone. Each test signs in through the rule, launches to the main screen and opens the
 * tab. It finds rows by their text with row, then checks where a tap navigates and with which
 * arguments. The last test adds homeworks on the server to check that the done list loads another
 * page when scrolled to its end.
 */
package com.synoza.ui.homework

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.ui.MainActivity
import com.synoza.isSeen
import com.synoza.waitFor
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeworkListsTest {

    @get:Rule
    val rule = CourseServerRule()

    /**
     * Set by each test after launchMain, so helpers like pending and done read the current
     * activity.
     */
    private lateinit var activity: MainActivity

    @Before
    fun signIn() = rule.signIn()

    /**
     * Looked up again on each call, since the lists only exist once the tab is shown.
     */
    private fun pending() = activity.findViewById<RecyclerView>(R.id.recyclerHomeworkList)
    private fun done() = activity.findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun pendingExerciseOpensItsDeckAtTheExercise() {
        activity = launchMain().apply { openHomeworkTab() }
        // The tab shows once its enter transition has run (main-looper time).
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); pending()?.takeIf { it.isSeen() } }!!
        // The exercise row opens learn on deck 1's EXERCISES fragment, with exercise 3 as the
        // start.
        row(::pending, "Write how you greet a friend in the morning.")!!.performClick()
        assertEquals(R.id.learnScreen, waitFor { activity.destination().takeIf { it != R.id.mainScreen } })
        val args = activity.destinationArgs()
        assertEquals(1, args.getInt("deckId"))
        assertEquals("EXERCISES", args.getString("fragmentName"))
        assertEquals(3, args.getBundle("fragmentArgs")!!.getInt("ARG_START_EXERCISE_ID"))
    }

    @Test
    fun lockedExerciseStaysLockedAndTodoOpensItsScreen() {
        activity = launchMain().apply { openHomeworkTab() }
        val locked = row(::pending, "Record yourself counting from one to three.")!!
        // performClick returns false when no listener took the tap. A locked row has none, so the
        // app stays on the main screen.
        assertFalse(locked.performClick())
        assertEquals(R.id.mainScreen, activity.destination())
        row(::pending, "Visit the school library and describe one book you found.")!!.performClick()
        assertEquals(R.id.homeworkTodoScreen, waitFor { activity.destination().takeIf { it != R.id.mainScreen } })
        // The to-do row passes its own id, 2, as homeworkTodoId.
        assertEquals(2, activity.destinationArgs().getInt("homeworkTodoId"))
    }

    @Test
    fun doneHomeworkOpensItsScreen() {
        activity = launchMain().apply { openHomeworkTab() }
        activity.findViewById<TextView>(R.id.buttonDone).performClick()
        // Homework 2 (a to-do, changed last) comes first; homework 1 answers an exercise.
        waitFor { done()?.takeIf { it.childCount >= 2 } }
        // Position 1 is homework 1, because the to-do changed last is listed at position 0.
        done().getChildAt(1).performClick()
        assertEquals(R.id.homeworkScreen, waitFor { activity.destination().takeIf { it != R.id.mainScreen } })
        assertEquals(1, activity.destinationArgs().getInt("homeworkId"))
    }

    @Test
    fun doneListLoadsTheNextPageAtItsEnd() {
        // 45 more homeworks: 47 in all, of which the first load brings 40.
        synchronized(rule.server.state) {
            // Each copy of the first homework gets id 100+i and updatedAt i, so the 45 items stay
            // distinct.
            val seeded = rule.server.state.homeworks.first()
            repeat(45) { i ->
                val item = seeded.getValue("item").jsonObject
                rule.server.state.homeworks += JsonObject(seeded + ("item" to JsonObject(item + mapOf(
                    "id" to JsonPrimitive(100 + i), "updatedAt" to JsonPrimitive(i.toLong())))))
            }
        }
        activity = launchMain().apply { openHomeworkTab() }
        activity.findViewById<TextView>(R.id.buttonDone).performClick()
        // Read through a lambda, so each poll looks up the RecyclerView and its adapter again.
        val adapter = { done()?.adapter }
        assertEquals(40, waitFor { adapter()?.itemCount?.takeIf { it >= 40 } })
        // Scrolling to position 39, the last of the first 40, asks for the next page, which brings
        // the count to 47.
        done().scrollToPosition(39)
        assertEquals(47, waitFor { adapter()?.itemCount?.takeIf { it == 47 } })
        // The next page's last row is there to see.
        done().scrollToPosition(46)
        // The row at position 46 must be laid out and visible, not just counted.
        waitFor { done().findViewHolderForAdapterPosition(46)?.itemView?.takeIf { it.isSeen() } }!!
    }
}
