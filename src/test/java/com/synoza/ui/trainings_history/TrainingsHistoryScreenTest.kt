/*
 * Seeds the server with one finished training of branch 1 for the signed-in user, then opens my
 * space and taps its trainings-history button. It checks the first row's words, phrases and
 * duration counters, then expands the row and checks the name and level of the branch listed
 * inside it.
 */
package com.synoza.ui.trainings_history

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.launchApp
import com.synoza.tinytarget.TinyTargetPrefs.TargetScreen
import com.synoza.waitFor
import coursestub.TrainingRecord
import coursestub.learnedWords
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrainingsHistoryScreenTest {

    @get:Rule
    val rule = CourseServerRule()

    @Test
    fun mySpaceHistoryListsTheFinishedTrainingAndItsBranches() {
        rule.signIn()
        // The gauge popup is marked as already shown before launch, as the training tests do with
        // the swipe hint.
        TargetScreen.MY_SPACE_GAUGE_POPUP.isShown = true
        val state = rule.server.state
        // The user and the trainings list are changed under the state's lock, the same lock the
        // other tests use when they touch the server's state.
        synchronized(state) {
            val user = state.findUser("student@example.com")!!
            user.learnedWordIds += listOf(1, 2, 3)
            // A finished training of "Greetings": word 1 and phrase 3 right, word 2 wrong, 83 s.
            state.trainings += TrainingRecord(1, user.id, listOf(1), state.learnedWords(user), 1_700_000_000_000).apply {
                // Word 1 and phrase 3 are right and word 2 is wrong, so the row below should count
                // one word and one phrase.
                results += mapOf(1 to true, 2 to false, 3 to true)
                // 83 000 ms is 83 s, which the row should show as 1:23 (one minute, twenty-three
                // seconds).
                duration = 83_000
                // A finish time makes the training count as finished; the duration shown comes
                // from the duration field, not from the gap between the two times.
                finishedAt = 1_700_000_100_000
            }
        }
        val activity = launchApp()
        val navController = activity.navHostFragment.navController
        waitFor { navController.currentDestination?.takeIf { it.id == R.id.mainScreen } }
        navController.navigate(R.id.action_global_mySpaceScreen)
        waitFor { activity.findViewById<View>(R.id.buttonTrainingsHistory)?.takeIf { it.visibility == View.VISIBLE } }!!
            .performClick()
        assertEquals(R.id.trainingsHistoryScreen, navController.currentDestination?.id)

        // The history holds just this one training, so it is the first child of the list.
        val row = waitFor { activity.findViewById<RecyclerView>(R.id.recyclerTrainings)?.getChildAt(0) }!!
        fun counter(id: Int) = row.findViewById<View>(id).findViewById<TextView>(R.id.textCounter).text.toString()
        assertEquals("1", counter(R.id.counterWords))
        assertEquals("1", counter(R.id.counterPhrases))
        assertEquals("1:23", counter(R.id.counterDuration))

        // The branch list sits inside the row and is filled after the row is expanded, so the test
        // waits for its first child.
        row.findViewById<View>(R.id.buttonExpand).performClick()
        val branch = waitFor { row.findViewById<RecyclerView>(R.id.recyclerBranches).getChildAt(0) }
        assertNotNull(branch)
        assertEquals("Greetings", branch!!.findViewById<TextView>(R.id.textName).text)
        assertEquals("Level 1", branch.findViewById<TextView>(R.id.textLevelName).text)
    }
}
