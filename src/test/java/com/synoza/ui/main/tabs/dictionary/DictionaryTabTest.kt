package com.synoza.ui.main.tabs.dictionary

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dictionary.DictionaryTabFragment
import app.dictionary.WordsAdapter
import com.google.android.material.switchmaterial.SwitchMaterial
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.ui.MainActivity
import com.synoza.ui.main.tabs.destination
import com.synoza.ui.main.tabs.showTab
import com.synoza.ui.main.tabs.settle as waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DictionaryTabTest {

    @get:Rule
    val rule = CourseServerRule()

    private lateinit var activity: MainActivity

    /** The translations of the words listed, once they differ from [before]. */
    private fun listed(before: List<String>? = null) = waitFor {
        (activity.findViewById<RecyclerView>(R.id.recyclerWords).adapter as WordsAdapter).items
            .map { it.translation }.takeIf { it.isNotEmpty() && it != before }
    }

    private fun open(): List<String>? {
        activity = showTab(rule, DictionaryTabFragment()).first
        return listed()
    }

    /** Taps the row of [recyclerId] whose [textId] shows [text]. */
    private fun tap(recyclerId: Int, textId: Int, text: String) = waitFor {
        val recycler = activity.findViewById<RecyclerView>(recyclerId)
        (0 until recycler.adapter!!.itemCount).firstOrNull { position ->
            recycler.scrollToPosition(position)
            waitFor { recycler.findViewHolderForAdapterPosition(position) }!!.itemView
                .findViewById<TextView>(textId).text.toString() == text
        }?.let { recycler.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
    }

    private fun learnArgs() = waitFor { activity.destination()?.takeIf { it.first == R.id.learnScreen } }!!.second!!

    @Test
    fun wordOfOneDeckOpensTheLearnScreenOnIt() {
        assertEquals(listOf("hello", "one", "thank you", "two"), open())
        tap(R.id.recyclerWords, R.id.textView, "hello")
        val args = learnArgs()
        assertEquals(1, args.getInt("deckId"))
        assertEquals("WORDS", args.getString("fragmentName"))
        assertEquals(1, args.getBundle("fragmentArgs")!!.getInt("ARG_START_WORD_ID"))
    }

    @Test
    fun wordOfSeveralDecksIsChosenByDeck() {
        open()
        tap(R.id.recyclerWords, R.id.textView, "thank you")
        tap(R.id.recyclerWordDecks, R.id.textName, "Numbers")
        val args = learnArgs()
        assertEquals(2, args.getInt("deckId"))
        assertEquals(2, args.getBundle("fragmentArgs")!!.getInt("ARG_START_WORD_ID"))
    }

    @Test
    fun searchIgnoresDiacritics() {
        val all = open()
        activity.findViewById<SwitchMaterial>(R.id.switchLang).isChecked = true
        // The seed writes the word with its vowel marks: اِثْنَان.
        activity.findViewById<EditText>(R.id.editSearch).setText("اثنان")
        assertEquals(listOf("two"), waitFor { listed(all)?.takeIf { it.size == 1 } })
    }

    @Test
    fun aBranchClearsTheLetterChosenBefore() {
        val all = open()
        activity.findViewById<View>(R.id.filterAZ).performClick()
        tap(R.id.recyclerFilter, R.id.text, "T")
        val byLetter = listed(all)
        assertEquals(listOf("thank you", "two"), byLetter)
        activity.findViewById<View>(R.id.filterBranches).performClick()
        tap(R.id.recyclerFilter, R.id.text, "Greetings")
        assertEquals(listOf("hello", "thank you"), listed(byLetter))
    }

    @Test
    fun theWordTypeSwitchShowsPhrases() {
        val all = open()
        activity.findViewById<SwitchMaterial>(R.id.switchWordType).isChecked = false
        assertEquals(listOf("good morning"), listed(all))
    }
}
