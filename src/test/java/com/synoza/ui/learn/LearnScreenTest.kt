package com.synoza.ui.learn

import android.view.View
import android.widget.TextView
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LearnScreenTest {

    @get:Rule
    val rule = CourseServerRule()

    @Test
    fun deckOpensWithTabsFromItsCounts() {
        val activity = rule.openDeck(3)
        val screen = learnScreen(activity)!!
        assertEquals("Polite words", activity.findViewById<TextView>(R.id.textCurrentDeck).text)
        assertEquals(listOf(LearnScreen.FragmentName.VIDEOS, LearnScreen.FragmentName.THEORY, LearnScreen.FragmentName.WORDS), screen.tabs)
        waitFor { screen.currentSection }
        assertEquals(LearnScreen.FragmentName.VIDEOS, screen.currentSection)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.textNotAvailable).visibility)
    }
}
