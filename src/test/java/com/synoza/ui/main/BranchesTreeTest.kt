package com.synoza.ui.main

import android.widget.TextView
import com.synoza.fassaha.R
import com.synoza.tinytarget.TinyTargetPrefs
import com.synoza.waitFor
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A deck tap on the branches tree: the learn screen, or the first lock reason that applies. */
@RunWith(RobolectricTestRunner::class)
class BranchesTreeTest : MainScreenTestBase() {

    /** A tap on the deck at [position] of [branchId]'s tree shows [message] and opens nothing. */
    private fun assertRefused(message: Int, branchId: Int, position: Int, prepare: coursestub.User.() -> Unit = {}) {
        openTree(branchId, prepare)
        tapDeck(position)
        assertEquals(null, learnDeckId)
        assertEquals(string(message), text(R.id.textMessage))
    }

    @Test
    fun anOpenDeckOpensTheLearnScreen() {
        openTree(1)
        assertEquals(listOf("Saying hello", "Teacher's corner", "Greetings quiz", "Coming soon", "Polite words"), rowTexts(R.id.recyclerDecks))
        tapDeck(0)
        assertEquals(1, learnDeckId)
    }

    @Test
    fun anInactiveUserIsRefused() =
        assertRefused(R.string.deactivated_account_popup2, 1, 0) { isActive = false }

    @Test
    fun aLevelClosedByAccessControlComesFirst() =
        assertRefused(R.string.decks_item_level_access_denied, 11, 0)

    @Test
    fun aDeckClosedByAccessControl() =
        assertRefused(R.string.decks_item_access_denied, 1, 1)

    @Test
    fun anUnpaidBranch() =
        assertRefused(R.string.decks_item_not_purchased_branch, 12, 0)

    @Test
    fun aLevelNotOpenYet() =
        assertRefused(R.string.decks_item_not_open_level, 2, 0)

    @Test
    fun aBranchNotOpenYet() =
        assertRefused(R.string.decks_item_not_open_branch, 13, 0)

    @Test
    fun anyOtherClosedDeck() =
        assertRefused(R.string.decks_item_not_open, 1, 3)

    @Test
    fun anExamDeckShowsTheExamInfoFirst() {
        openTree(1)
        tapDeck(2)
        assertEquals("Greetings quiz", text(R.id.textDeckName))
        assertEquals(null, learnDeckId)
        activity.findViewById<TextView>(R.id.buttonEnd).performClick()
        settle()
        assertEquals(15, learnDeckId)
    }

    @Test
    fun aLearnedDeckAsksFirst() {
        openTree(1) { learnedWordIds += listOf(1, 2, 3) }
        tapDeck(0)
        assertEquals(string(R.string.decks_already_learned), text(R.id.textMessage))
        activity.findViewById<TextView>(R.id.buttonEnd).performClick()
        settle()
        assertEquals(1, learnDeckId)
    }
}
