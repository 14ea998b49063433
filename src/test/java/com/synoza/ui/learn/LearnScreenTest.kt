package com.synoza.ui.learn

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.ui.learn.LearnScreen.FragmentName.EXERCISES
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

    private fun tabViews(view: View) = view.findViewById<ViewGroup>(R.id.layoutTabs)

    @Test
    fun deckOpensOnItsFirstSectionAndSwitchesByTab() {
        val activity = rule.openDeck(1)
        val screen = learnScreen(activity)!!
        assertEquals("Saying hello", activity.findViewById<TextView>(R.id.textCurrentDeck).text)
        assertEquals(VIDEOS, waitFor { screen.currentSection })
        tabViews(screen.requireView()).getChildAt(1).performClick()
        assertEquals(THEORY, settle { screen.currentSection.takeIf { it == THEORY } })
    }

    @Test
    fun tabsFollowTheDecksCounts() {
        // Videos, theory (HTML or PDF), words and exercises, in that order.
        assertEquals(listOf(VIDEOS, THEORY, WORDS, EXERCISES), learnScreen(rule.openDeck(1))!!.tabs)
        // Videos only, with empty theory: one tab, shown as a plain label.
        val screen = learnScreen(rule.openDeck(14))!!
        assertEquals(listOf(VIDEOS), screen.tabs)
        assertFalse(tabViews(screen.requireView()).getChildAt(0).hasOnClickListeners())
    }

    @Test
    fun emptyDeckShowsNoContentAndAnUnavailableOneSaysSo() {
        val empty = learnScreen(rule.openDeck(13))!!
        assertTrue(empty.tabs.isEmpty())
        assertEquals(View.VISIBLE, settle { empty.requireView().findViewById<View>(R.id.deckIsEmpty).visibility.takeIf { it == View.VISIBLE } })
        val unavailable = learnScreen(rule.openDeck(16))!!
        assertEquals(View.VISIBLE, unavailable.requireView().findViewById<View>(R.id.textNotAvailable).visibility)
        assertTrue(unavailable.tabs.isEmpty())
    }

    /** Opens the decks popup: the decks of the branch, in the branch's order. */
    private fun decksPopup(screen: LearnScreen): RecyclerView {
        waitFor { screen.currentSection }
        screen.requireView().findViewById<View>(R.id.layoutDecks).performClick()
        assertTrue(screen.decksPopup!!.isShowing)
        val decks = screen.decksPopup!!.contentView.findViewById<RecyclerView>(R.id.recyclerDecks)
        assertEquals(screen.viewModel.data.value!!.branch.decks.size, decks.adapter!!.itemCount)
        return decks
    }

    @Test
    fun anotherOpenDeckOpensFromTheDecksPopup() {
        val activity = rule.openDeck(1)
        val screen = learnScreen(activity)!!
        decksPopup(screen).clickRow(screen.viewModel.data.value!!.branch.decks.indexOfFirst { it.id == 15 })
        val other = waitFor { learnScreen(activity)?.takeIf { it !== screen && it.isReadyToShow() } }!!
        assertEquals(15, other.deckArgs.deckId)
        // The section open on the previous deck is kept.
        assertEquals(VIDEOS.name, other.deckArgs.fragmentName)
    }

    @Test
    fun closedDeckOfThePopupIsRefused() {
        val activity = rule.openDeck(1)
        val screen = learnScreen(activity)!!
        decksPopup(screen).clickRow(screen.viewModel.data.value!!.branch.decks.indexOfFirst { !it.open })
        val message = waitFor { (screen.childFragmentManager.findFragmentByTag("SimplePopupFragment") as? SimplePopupFragment)?.message }
        assertEquals(activity.getString(R.string.decks_item_not_open), message)
        assertEquals(1, learnScreen(activity)!!.deckArgs.deckId)
    }

    @Test
    fun helpButtonOpensTheCommunicationPopupAndItsLink() {
        val activity = rule.openDeck(1)
        val screen = learnScreen(activity)!!
        activity.findViewById<View>(R.id.buttonCommunication).performClick()
        val popup = waitFor { screen.childFragmentManager.findFragmentByTag("CommunicationPopup") as? CommunicationPopup }!!
        popup.requireView().findViewById<View>(R.id.buttonRequest).performClick()
        val intent = settle { shadowOf(activity).nextStartedActivity }!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://chat.school.example/decks/1", intent.dataString)
    }

    @Test
    fun deckWithoutLinkHasNoHelpButton() {
        val activity = rule.openDeck(14)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.buttonCommunication).visibility)
    }
}
