/*
 * Tests the missions tab against the seeded course server. openMissions opens the tab and waits
 * until the MissionsAdapter holds both its tree and its homeworks. Tapping a mission row expands
 * it in place, taking the list from 2 rows to 5, and a second tap collapses it. Tapping a task row
 * navigates to a screen whose arguments the test reads through argsOf. Some tests first edit the
 * server's homeworks or mission tasks under the state's lock, so the app loads the altered data.
 */
package com.synoza.ui.main.tabs.missions

import com.synoza.fassaha.R
import missions.MissionsAdapter
import com.synoza.ui.main.tabs.TabTestBase
import com.synoza.waitFor
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MissionsTabTest : TabTestBase() {

    /**
     * The block yields the count only once the adapter has exactly that many rows; if it never
     * does, the wait gives null, which the assertEquals calls then reject.
     */
    private fun rows(count: Int) = waitFor { settle(20); recycler(R.id.recyclerMissions)?.adapter?.itemCount?.takeIf { it == count } }

    /** The missions tab once the tree and the homeworks that its task rows read have loaded. */
    private fun openMissions() {
        openTab(R.id.tabItemMissions)
        // Both fields must be non-null before any tap, since a task row's target depends on the
        // homeworks as well as the tree.
        waitFor { settle(20); (recycler(R.id.recyclerMissions)?.adapter as? MissionsAdapter)?.takeIf { it.treeData != null && it.homeworks != null } }
    }

    @Test
    fun aMissionsExerciseTaskOpensTheLearnScreenOnItsExercise() {
        openMissions()
        // Two top-level rows before any mission is expanded.
        assertEquals(2, rows(2))
        // One learned task of each rank: "Trace the alphabet", "Say thank you", "Learn three words".
        assertEquals(listOf("1", "1", "1"), listOf(R.id.textBadgeGold, R.id.textBadgeSilver, R.id.textBadgeBronze).map { text(it) })
        settle()
        tapRow(R.id.recyclerMissions, 0)
        // The tap on mission row 0 adds its three task rows below it, 5 rows in all.
        assertEquals(5, rows(5))
        // Row 1 is the mission's first task, an exercise task: it opens the learn screen on deck
        // 1, in the exercises fragment, starting at exercise 1.
        tapRow(R.id.recyclerMissions, 1)
        val args = argsOf(R.id.learnScreen)
        assertEquals(1, args.getInt("deckId"))
        assertEquals("EXERCISES", args.getString("fragmentName"))
        assertEquals(1, args.getBundle("fragmentArgs")!!.getInt("ARG_START_EXERCISE_ID"))
    }

    @Test
    fun aSecondTapClosesTheMission() {
        openMissions()
        tapRow(R.id.recyclerMissions, 0)
        rows(5)
        // Tapping the same header again folds the tasks away, leaving two rows.
        tapRow(R.id.recyclerMissions, 0)
        assertEquals(2, rows(2))
    }

    @Test
    fun aHomeworkTaskAlreadyAnsweredOpensItsHomework() {
        openMissions()
        tapRow(R.id.recyclerMissions, 0)
        rows(5)
        // "Say thank you" asks for to-do 1, which homework 2 answered.
        tapRow(R.id.recyclerMissions, 2)
        // The homework screen gets the id of the answering homework, not the to-do's id.
        assertEquals(2, argsOf(R.id.homeworkScreen).getInt("homeworkId"))
    }

    @Test
    fun aHomeworkTaskNotAnsweredYetOpensItsToDo() {
        // No homework answers to-do 1 yet.
        synchronized(server.server.state) { server.server.state.homeworks.clear() }
        openMissions()
        tapRow(R.id.recyclerMissions, 0)
        rows(5)
        tapRow(R.id.recyclerMissions, 2)
        // With no answer, the same row opens the to-do screen with to-do id 1.
        assertEquals(1, argsOf(R.id.homeworkTodoScreen).getInt("homeworkTodoId"))
    }

    @Test
    fun aHomeworkTaskWithNothingToDoOpensNothing() {
        // Under the state lock, mission 0 is rebuilt so that every task of type 12 has an empty
        // homeworks_todo array. JsonObject is read-only, so each level is copied with one key
        // replaced (map plus pair) and the copy is written back into missions[0].
        synchronized(server.server.state) {
            val missions = server.server.state.missions
            val mission = missions[0].getValue("mission").jsonObject
            val tasks = mission.getValue("tasks").jsonArray.map { it.jsonObject }.map { task ->
                if (task.getValue("type").jsonPrimitive.int != 12) task
                else JsonObject(task + ("data" to JsonObject(task.getValue("data").jsonObject + ("homeworks_todo" to JsonArray(emptyList())))))
            }
            missions[0] = JsonObject(missions[0] + ("mission" to JsonObject(mission + ("tasks" to JsonArray(tasks)))))
        }
        openMissions()
        tapRow(R.id.recyclerMissions, 0)
        rows(5)
        tapRow(R.id.recyclerMissions, 2)
        // With nothing to do, the tap navigates nowhere and the app stays on the main screen.
        assertEquals(R.id.mainScreen, navController.currentDestination?.id)
    }
}
