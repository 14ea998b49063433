/*
 * Tests what a deck tap on the branches tree leads to, plus two rendering checks on the tree's
 * lists, built on `MainScreenTestBase`. `assertRefused` opens a branch's tree after `prepare` has
 * changed the server's user, taps a deck card, and expects the popup message with no learn screen
 * opened. Each refusal test picks a branch and position whose seed data triggers one lock reason.
 * Passing cases reach `learnDeckId` directly or after a confirming `buttonEnd` tap. The last two
 * tests replace adapter lists directly and check that a row is updated in place and that open
 * decks share one track color.
 */
package com.synoza.ui.main

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.deck.list.DeckListAdapter
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.synoza.models.ApiFileUrl
import com.synoza.ui.branches.BranchesAdapter
import kotlinx.coroutines.launch
import me.tankery.lib.circularseekbar.CircularSeekBar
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
        // `prepare` runs on the server's user before the app launches, so the tree is built from
        // the changed user.
        openTree(branchId, prepare)
        tapDeck(position)
        // Null means the back stack's top is not the learn screen.
        assertEquals(null, learnDeckId)
        assertEquals(string(message), text(R.id.textMessage))
    }

    @Test
    fun anOpenDeckOpensTheLearnScreen() {
        openTree(1)
        // Seed order; `tapDeck` positions 0 to 4 refer to this list.
        assertEquals(listOf("Saying hello", "Teacher's corner", "Greetings quiz", "Coming soon", "Polite words"), rowTexts(R.id.recyclerDecks))
        tapDeck(0)
        assertEquals(1, learnDeckId)
    }

    /**
     * Deck 0 of branch 1 opens normally, so this refusal can come only from the inactive account.
     */
    @Test
    fun anInactiveUserIsRefused() =
        assertRefused(R.string.deactivated_account_popup2, 1, 0) { isActive = false }

    /**
     * Branch 11 lies in the Masters level, which access control closes; the level message is
     * expected rather than a deck message.
     */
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

    /**
     * Position 3 is `Coming soon`, a closed deck that matches none of the specific reasons above.
     */
    @Test
    fun anyOtherClosedDeck() =
        assertRefused(R.string.decks_item_not_open, 1, 3)

    @Test
    fun anExamDeckShowsTheExamInfoFirst() {
        openTree(1)
        // Position 2 is the exam deck: the tap shows its info, and only `buttonEnd` opens the
        // learn screen on deck 15.
        tapDeck(2)
        assertEquals("Greetings quiz", text(R.id.textDeckName))
        assertEquals(null, learnDeckId)
        activity.findViewById<TextView>(R.id.buttonEnd).performClick()
        settle()
        assertEquals(15, learnDeckId)
    }

    @Test
    fun aLearnedDeckAsksFirst() {
        // Marking words 1 to 3 as learned makes the first deck count as already learned, so the
        // tap asks before opening.
        openTree(1) { learnedWordIds += listOf(1, 2, 3) }
        tapDeck(0)
        assertEquals(string(R.string.decks_already_learned), text(R.id.textMessage))
        activity.findViewById<TextView>(R.id.buttonEnd).performClick()
        settle()
        assertEquals(1, learnDeckId)
    }

    @Test
    fun anIllustratedBranchAnimatesItsNewPercentOnItsOwnBar() {
        openTree(1)
        val adapter = recycler(R.id.recyclerBranches)!!.adapter as BranchesAdapter
        val image = ApiFileUrl("branch.png", "branch.png", server.server.baseUrl + "branch.png", ApiFileUrl.Properties(ApiFileUrl.Properties.MediaType.IMAGE, 1))
        val illustrated = adapter.items.map { it.copy(illustrationImage = image) }
        adapter.submitList(illustrated)
        // Each poll advances the main looper by 20 ms so the diff and layout can finish, until row
        // 0 shows its illustrated variant.
        val row = waitFor { settle(20); recycler(R.id.recyclerBranches)?.findViewHolderForAdapterPosition(0)?.takeIf { it.itemView.findViewById<View>(R.id.branchViewVar2).isShown } }!!
        // `updateItems` is run in a coroutine on the activity's lifecycle scope; only the first
        // branch changes, to 50 percent.
        activity.lifecycleScope.launch { adapter.updateItems(illustrated.mapIndexed { i, b -> if (i == 0) b.copy(percent = 50f) else b }) }
        val bar = row.itemView.findViewById<LinearProgressIndicator>(R.id.indicatorPercentVar2)
        // Each poll advances the looper by 50 ms so the bar's animation can reach 50.
        assertEquals(50, waitFor { settle(50); bar.progress.takeIf { it == 50 } })
        // The same row is changed in place, not replaced.
        assertEquals(row, recycler(R.id.recyclerBranches)!!.findViewHolderForAdapterPosition(0))
    }

    @Test
    fun aDeckThatOpensGetsTheTrackOfTheOpenDecks() {
        openTree(1)
        val adapter = recycler(R.id.recyclerDecks)!!.adapter as DeckListAdapter
        // Every deck is marked open, so every shown circle should use the open decks' track.
        adapter.submitList(adapter.items.map { it.copy(open = true) })
        settle()
        val list = recycler(R.id.recyclerDecks)!!
        // Collects the track color of each laid-out row's visible circle; one distinct value means
        // all of them share it.
        val tracks = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<CircularSeekBar>(R.id.circle)?.takeIf { c -> c.isShown }?.circleColor }
        assertEquals(1, tracks.distinct().size)
    }
}
