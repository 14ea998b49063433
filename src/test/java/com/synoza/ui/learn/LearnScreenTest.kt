/*
 * Opens decks through openDeck and checks the learn screen's tabs, its decks popup and its help
 * button, all against deck data served by CourseServerRule. The tabs are read from the screen's
 * tabs list and from the children of layoutTabs, which are taken in the same order. Deck 3 has
 * videos, theory and words, deck 4 has words only, and deck 5 is not available. Deck 1 is open but
 * has no help link. The popup tests pick rows by deck id or by the open flag, so they do not
 * depend on the branch's order.
 */
package com.synoza.ui.learn

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.ui.learn.LearnScreen.FragmentName.THEORY
import com.synoza.ui.learn.LearnScreen.FragmentName.VIDEOS
import com.synoza.ui.learn.LearnScreen.FragmentName.WORDS
import com.synoza.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.learn.popups.CommunicationPopup
import app.popup.SimplePopupFragment

@RunWith(RobolectricTestRunner::class)
class LearnScreenTest {

    @get:Rule
    val rule = CourseServerRule()

    /**
     * The children of layoutTabs stand one per tab, in the order of screen.tabs.
     */
    private fun tabViews(view: View) = view.findViewById<ViewGroup>(R.id.layoutTabs)

    @Test
    fun deckOpensOnItsFirstSectionAndSwitchesByTab() {
        val activity = rule.openDeck(3)
        val screen = learnScreen(activity)!!
        assertEquals("Polite words", activity.findViewById<TextView>(R.id.textCurrentDeck).text)
        // currentSection is polled because it is set only after the deck's data arrives. A deck
        // with videos opens on VIDEOS.
        assertEquals(VIDEOS, waitFor { screen.currentSection })
        // Child 1 is the second tab, THEORY. The click is handled through the main looper, so
        // settle lets it run.
        tabViews(screen.requireView()).getChildAt(1).performClick()
        assertEquals(THEORY, settle { screen.currentSection.takeIf { it == THEORY } })
    }

    @Test
    fun tabsFollowTheDecksCounts() {
        // Videos, theory (HTML or PDF) and words, in that order; no exercises in this deck.
        assertEquals(listOf(VIDEOS, THEORY, WORDS), learnScreen(rule.openDeck(3))!!.tabs)
        // Words only, with empty theory: one tab, shown as a plain label.
        val screen = learnScreen(rule.openDeck(4))!!
        // A deck with words only and empty theory gets a single tab.
        assertEquals(listOf(WORDS), screen.tabs)
        // A lone tab gets no click listener, since there is nothing to switch to.
        assertFalse(tabViews(screen.requireView()).getChildAt(0).hasOnClickListeners())
    }

    @Test
    fun unavailableDeckSaysSoAndHasNoTabs() {
        val screen = learnScreen(rule.openDeck(5))!!
        // An unavailable deck shows the not-available text and builds no tabs.
        assertEquals(View.VISIBLE, screen.requireView().findViewById<View>(R.id.textNotAvailable).visibility)
        assertEquals(screen.getString(R.string.decks_item_not_available), screen.requireView().findViewById<TextView>(R.id.textNotAvailable).text.toString())
        assertTrue(screen.tabs.isEmpty())
    }

    /** Opens deck 3's decks popup: the decks of its branch, in the branch's order. */
    private fun decksPopup(screen: LearnScreen): RecyclerView {
        // Waiting for a section ensures the branch data is loaded before the popup is opened from
        // it.
        waitFor { screen.currentSection }
        screen.requireView().findViewById<View>(R.id.layoutDecks).performClick()
        assertTrue(screen.decksPopup!!.isShowing)
        val decks = screen.decksPopup!!.contentView.findViewById<RecyclerView>(R.id.recyclerDecks)
        // The popup lists every deck of the branch, closed ones included.
        assertEquals(screen.viewModel.data.value!!.branch.decks.size, decks.adapter!!.itemCount)
        return decks
    }

    @Test
    fun anotherOpenDeckOpensFromTheDecksPopup() {
        val activity = rule.openDeck(3)
        val screen = learnScreen(activity)!!
        // The row index is looked up by deck id, so the test holds whatever order the branch
        // gives.
        decksPopup(screen).clickRow(screen.viewModel.data.value!!.branch.decks.indexOfFirst { it.id == 1 })
        // Opening another deck replaces the learn screen, so the wait looks for a different
        // instance that is ready to show.
        val other = waitFor { learnScreen(activity)?.takeIf { it !== screen && it.isReadyToShow() } }!!
        assertEquals(1, other.deckArgs.deckId)
        // The section open on the previous deck is kept.
        assertEquals(VIDEOS.name, other.deckArgs.fragmentName)
    }

    @Test
    fun closedDeckOfThePopupIsRefused() {
        val activity = rule.openDeck(3)
        val screen = learnScreen(activity)!!
        // The first closed deck of the branch is tapped to check the refusal.
        decksPopup(screen).clickRow(screen.viewModel.data.value!!.branch.decks.indexOfFirst { !it.open })
        // The refusal arrives as a SimplePopupFragment added to the screen's child fragment
        // manager.
        val message = waitFor { (screen.childFragmentManager.findFragmentByTag("SimplePopupFragment") as? SimplePopupFragment)?.message }
        assertEquals(activity.getString(R.string.decks_item_not_open), message)
        // After the refusal the screen still shows deck 3.
        assertEquals(3, learnScreen(activity)!!.deckArgs.deckId)
    }

    @Test
    fun helpButtonOpensTheCommunicationPopupAndItsLink() {
        val activity = rule.openDeck(3)
        val screen = learnScreen(activity)!!
        activity.findViewById<View>(R.id.buttonCommunication).performClick()
        val popup = waitFor { screen.childFragmentManager.findFragmentByTag("CommunicationPopup") as? CommunicationPopup }!!
        popup.requireView().findViewById<View>(R.id.buttonRequest).performClick()
        // settle lets the popup's click run before the next started activity is read.
        val intent = settle { shadowOf(activity).nextStartedActivity }!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The view intent carries deck 3's chat link as its data.
        assertEquals("https://chat.school.example/decks/3", intent.dataString)
    }

    @Test
    fun deckWithoutLinkHasNoHelpButton() {
        val activity = rule.openDeck(1)
        // A deck without a link hides the help button entirely.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.buttonCommunication).visibility)
    }
}
