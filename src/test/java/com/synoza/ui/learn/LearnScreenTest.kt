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

@RunWith(RobolectricTestRunner::class)
class LearnScreenTest {

    @get:Rule
    val rule = CourseServerRule()

    private fun tabViews(view: View) = view.findViewById<ViewGroup>(R.id.layoutTabs)

    @Test
    fun deckOpensOnItsFirstSectionAndSwitchesByTab() {
        val activity = rule.openDeck(3)
        val screen = learnScreen(activity)!!
        assertEquals("Polite words", activity.findViewById<TextView>(R.id.textCurrentDeck).text)
        assertEquals(VIDEOS, waitFor { screen.currentSection })
        tabViews(screen.requireView()).getChildAt(1).performClick()
        assertEquals(THEORY, settle { screen.currentSection.takeIf { it == THEORY } })
    }

    @Test
    fun tabsFollowTheDecksCounts() {
        // Videos, theory (HTML or PDF) and words, in that order; no exercises in this deck.
        assertEquals(listOf(VIDEOS, THEORY, WORDS), learnScreen(rule.openDeck(3))!!.tabs)
        // Words only, with empty theory: one tab, shown as a plain label.
        val screen = learnScreen(rule.openDeck(4))!!
        assertEquals(listOf(WORDS), screen.tabs)
        assertFalse(tabViews(screen.requireView()).getChildAt(0).hasOnClickListeners())
    }

    @Test
    fun unavailableDeckSaysSoAndHasNoTabs() {
        val screen = learnScreen(rule.openDeck(5))!!
        assertEquals(View.VISIBLE, screen.requireView().findViewById<View>(R.id.textNotAvailable).visibility)
        assertTrue(screen.tabs.isEmpty())
    }

    @Test
    fun anotherOpenDeckOpensFromTheDecksPopup() {
        val activity = rule.openDeck(3)
        val screen = learnScreen(activity)!!
        waitFor { screen.currentSection }
        activity.findViewById<View>(R.id.layoutDecks).performClick()
        assertTrue(screen.decksPopup!!.isShowing)
        val decks = screen.decksPopup!!.contentView.findViewById<RecyclerView>(R.id.recyclerDecks)
        assertEquals(2, decks.adapter!!.itemCount)
        decks.clickRow(0)
        val other = waitFor { learnScreen(activity)?.takeIf { it !== screen && it.isReadyToShow() } }!!
        assertEquals(1, other.deckArgs.deckId)
        // The section open on the previous deck is kept.
        assertEquals(VIDEOS, other.deckArgs.fragmentName?.let { LearnScreen.FragmentName.valueOf(it) })
    }

    @Test
    fun helpButtonOpensTheCommunicationPopupAndItsLink() {
        val activity = rule.openDeck(3)
        val screen = learnScreen(activity)!!
        activity.findViewById<View>(R.id.buttonCommunication).performClick()
        val popup = waitFor { screen.childFragmentManager.findFragmentByTag("CommunicationPopup") as? CommunicationPopup }!!
        popup.requireView().findViewById<View>(R.id.buttonRequest).performClick()
        val intent = settle { shadowOf(activity).nextStartedActivity }!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://chat.school.example/decks/3", intent.dataString)
    }

    @Test
    fun deckWithoutLinkHasNoHelpButton() {
        val activity = rule.openDeck(1)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.buttonCommunication).visibility)
    }
}
