/*
 * Tests the main screen's dashboard: the level list and the branches of the selected level,
 * opening a branch's tree and going back, opening a tree from navigation arguments, tab badges,
 * and the header's profile button. The lists are diffed in the background, so changes made after a
 * tap are read through `assertSoon`.
 */
package com.synoza.ui.main

import android.view.View
import android.widget.TextView
import com.synoza.fassaha.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : MainScreenTestBase() {

    @Test
    fun homeShowsTheLevelsAndTheBranchesOfTheFirstLevel() {
        openHome()
        assertEquals(R.id.mainScreen, navController.currentDestination?.id)
        // The seed has three levels.
        assertEquals(3, recycler(R.id.recyclerLevels)!!.adapter!!.itemCount)
        assertEquals("Level 1", text(R.id.textLevelName))
        // `rowTexts` reads only the laid-out children, which covers all four rows here.
        assertEquals(listOf("Greetings", "Travel phrases", "Dialects", "Goodbye"), rowTexts(R.id.recyclerBranches))
    }

    @Test
    fun tappingALevelSelectsItAndShowsItsBranches() {
        openHome()
        tapRow(R.id.recyclerLevels, 1)
        assertEquals("Level 2", text(R.id.textLevelName))
        // Selecting a level replaces the branch list after a background diff, hence `assertSoon`.
        assertSoon(listOf("At the market")) { rowTexts(R.id.recyclerBranches) }
        tapRow(R.id.recyclerLevels, 0)
        // Going back to the first level restores its four branches.
        assertSoon(4) { recycler(R.id.recyclerBranches)!!.adapter!!.itemCount }
    }

    @Test
    fun tappingABranchOpensTheTreeOnItAndBackReturns() {
        openHome()
        tapRow(R.id.recyclerBranches, 1)
        // The decks list is null until the tree is shown; the tree's title is the level's name.
        assertSoon(listOf("At the airport")) { recycler(R.id.recyclerDecks)?.let { rowTexts(R.id.recyclerDecks) } }
        assertEquals("Level 1", text(R.id.textTitle))
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        // Null here means the decks list is no longer shown.
        assertEquals(null, recycler(R.id.recyclerDecks))
        assertEquals("Level 1", text(R.id.textLevelName))
    }

    @Test
    fun argumentsOpenTheTreeOfABranchOfAnotherLevel() {
        // Branch 11 lies in the Masters level, not in the level selected at start.
        openTree(11)
        assertEquals("Masters", text(R.id.textTitle))
        assertEquals(listOf("Kufic letters"), rowTexts(R.id.recyclerDecks))
    }

    @Test
    fun tabsShowTheUnseenEventsAndUnwatchedHomework() {
        openHome()
        settle()
        val badge = { tab: Int -> activity.findViewById<View>(tab).findViewById<TextView>(R.id.badgeTextView).text }
        // `signIn` clears the seen state, so the events and homework counts come from the server's
        // data alone.
        assertEquals("3", badge(R.id.tabItemEvents))
        assertEquals("1", badge(R.id.tabItemHomework))
        // The subject turns missions on.
        assertTrue(activity.findViewById<View>(R.id.tabItemMissions).isShown)
    }

    @Test
    fun theDashboardHeaderOpensTheProfile() {
        openHome()
        activity.findViewById<View>(R.id.buttonProfile).performClick()
        settle()
        assertEquals(R.id.profileScreen, navController.currentDestination?.id)
    }
}
