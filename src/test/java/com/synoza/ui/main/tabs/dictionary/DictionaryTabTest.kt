/*
 * Tests the dictionary tab's word list and filters, and the tour shown the first time the list
 * appears. `listed` polls the adapter's translations until they are non-empty and differ from a
 * previous result, so each filter change waits for the new list. `tap` scrolls a list row by row
 * until it finds the one whose text matches. A word that belongs to one deck opens the learn
 * screen directly, while a word in several decks first asks for the deck.
 */
package com.synoza.ui.main.tabs.dictionary

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dictionary.WordsAdapter
import com.google.android.material.switchmaterial.SwitchMaterial
import com.synoza.fassaha.R
import com.synoza.tinytarget.TinyTargetPrefs
import com.synoza.ui.main.tabs.TabTestBase
import org.robolectric.shadows.ShadowDialog
import com.synoza.waitFor
import com.synoza.isSeen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DictionaryTabTest : TabTestBase() {

    /** The translations of the words listed, once they differ from [before]. */
    private fun listed(before: List<String>? = null) = waitFor {
        // Each poll advances the main looper by 20 ms so the filtered list can be diffed and laid
        // out.
        settle(20)
        (activity.findViewById<RecyclerView>(R.id.recyclerWords)?.adapter as? WordsAdapter)?.items
            ?.map { it.translation }?.takeIf { it.isNotEmpty() && it != before }
    }

    private fun open(): List<String>? {
        openTab(R.id.tabItemDictionary)
        return listed()
    }

    /** Taps the row of list [recyclerId] whose [textId] shows [text]. */
    private fun tap(recyclerId: Int, textId: Int, text: String) {
        // Waits until the list has items.
        val recycler = waitFor { activity.findViewById<RecyclerView>(recyclerId)?.takeIf { it.adapter!!.itemCount > 0 } }!!
        // Scrolls each position into view so it gets a view holder; `first` throws if no row shows
        // `text`.
        val position = (0 until recycler.adapter!!.itemCount).first { position ->
            recycler.scrollToPosition(position)
            waitFor { settle(20); recycler.findViewHolderForAdapterPosition(position) }!!.itemView
                .findViewById<TextView>(textId).text.toString() == text
        }
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun wordOfOneDeckOpensTheLearnScreenOnIt() {
        // Translations come in alphabetical order.
        assertEquals(listOf("hello", "one", "thank you", "two", "you are welcome"), open())
        assertSoon(true) { activity.findViewById<View>(R.id.recyclerWords).isSeen() }
        // `hello` is in one deck, so the tap goes straight to the learn screen on deck 1, word 1.
        tap(R.id.recyclerWords, R.id.textView, "hello")
        val args = argsOf(R.id.learnScreen)
        assertEquals(1, args.getInt("deckId"))
        assertEquals("WORDS", args.getString("fragmentName"))
        assertEquals(1, args.getBundle("fragmentArgs")!!.getInt("ARG_START_WORD_ID"))
    }

    @Test
    fun wordOfSeveralDecksIsChosenByDeck() {
        open()
        // `thank you` is in several decks, so a second list asks for the deck; choosing Numbers
        // opens deck 2 on word 2.
        tap(R.id.recyclerWords, R.id.textView, "thank you")
        tap(R.id.recyclerWordDecks, R.id.textName, "Numbers")
        val args = argsOf(R.id.learnScreen)
        assertEquals(2, args.getInt("deckId"))
        assertEquals(2, args.getBundle("fragmentArgs")!!.getInt("ARG_START_WORD_ID"))
    }

    @Test
    fun searchIgnoresDiacritics() {
        val all = open()
        // The language switch is turned on before the Arabic query is typed.
        activity.findViewById<SwitchMaterial>(R.id.switchLang).isChecked = true
        // The seed writes the word with its vowel marks: اِثْنَان.
        activity.findViewById<EditText>(R.id.editSearch).setText("اثنان")
        // Only `two` remains; waiting for size 1 skips any list that is still in between.
        assertEquals(listOf("two"), waitFor { listed(all)?.takeIf { it.size == 1 } })
    }

    @Test
    fun aBranchClearsTheLetterChosenBefore() {
        val all = open()
        // The A–Z filter with `T` keeps `thank you` and `two`.
        activity.findViewById<View>(R.id.filterAZ).performClick()
        tap(R.id.recyclerFilter, R.id.text, "T")
        val byLetter = listed(all)
        assertEquals(listOf("thank you", "two"), byLetter)
        // Choosing a branch drops the letter: `hello` and `you are welcome` come back and `two`
        // goes, so the result is the branch's words and not only those starting with T.
        activity.findViewById<View>(R.id.filterBranches).performClick()
        tap(R.id.recyclerFilter, R.id.text, "Greetings")
        assertEquals(listOf("hello", "thank you", "you are welcome"), listed(byLetter))
    }

    @Test
    fun theWordTypeSwitchShowsPhrases() {
        val all = open()
        // Unchecking the word type switch lists phrases instead of words.
        activity.findViewById<SwitchMaterial>(R.id.switchWordType).isChecked = false
        assertEquals(listOf("goodbye", "good morning", "please"), listed(all))
    }

    @Test
    fun theFirstListShowsItsTour() {
        // Turns the tours on and marks every other screen's tour as shown, so only the word list
        // tour can appear.
        TinyTargetPrefs.getPrefs().edit().putBoolean("ENABLED", true).commit()
        TinyTargetPrefs.TargetScreen.values().filter { it != TinyTargetPrefs.TargetScreen.WORD_LIST_SCREEN }.forEach { it.isShown = true }
        open()
        // The tour is a dialog; its first text is read once it appears.
        val tour = waitFor { settle(20); ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.textContent) }
        assertEquals(activity.getString(R.string.tutorial_word_list_1), tour!!.text.toString())
    }
}
