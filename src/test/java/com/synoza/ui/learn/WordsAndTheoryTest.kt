/*
 * Robolectric tests for the learn screen's words tab and theory tab, run against the course server
 * rule. `wordsTab` opens a deck on the WORDS fragment, passing a start word id in a bundle when
 * one is given, and returns that tab. `shows` lets each check wait for a card and compare it in
 * one step. The tests step through word cards, send an answer, and read the learned words back
 * from the server's user record. They then check the theory HTML, and that the PDF either lands in
 * the cache byte for byte or closes its dialog and leaves no file behind.
 */
package com.synoza.ui.learn

import android.view.View
import android.webkit.WebView
import androidx.core.os.bundleOf
import app.learn.words.TabWordsFragment
import app.ui.dialogs.PdfDialog
import app.ui.theory.TabTheoryFragment
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.ui.learn.LearnScreen.FragmentName.THEORY
import com.synoza.ui.learn.LearnScreen.FragmentName.WORDS
import com.synoza.waitFor
import coursestub.CourseServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WordsAndTheoryTest {

    @get:Rule
    val rule = CourseServerRule()

    /**
     * With no `startWordId` the bundle is null, so the deck opens on its default word; the `!!`
     * fails the test at once if no learn screen is found.
     */
    private fun wordsTab(deckId: Int, startWordId: Int? = null): TabWordsFragment =
        learnScreen(rule.openDeck(deckId, "WORDS", startWordId?.let { bundleOf("ARG_START_WORD_ID" to it) }))!!.tab(WORDS)

    /**
     * The lambda yields null until the card's source text equals `source`, so the result equals
     * `source` only once that card is shown.
     */
    private fun TabWordsFragment.shows(source: String) = settle { binding.textSource.text.toString().takeIf { it == source } }

    @Test
    fun wordCardsGoForwardAndBackAndSendTheAnswer() {
        val tab = wordsTab(3)
        // The first word still to learn.
        assertEquals("من فضلك", tab.shows("من فضلك"))
        // Forward then back must land on the same word again.
        tab.binding.imageNextWord.performClick()
        assertEquals("عفوا", tab.shows("عفوا"))
        tab.binding.imagePreviousWord.performClick()
        assertEquals("من فضلك", tab.shows("من فضلك"))
        // Answering the shown word is expected to reach the server as learned word 5; `waitFor`
        // polls until the user's set is non-empty.
        tab.binding.layoutAnswerButtons.buttonAnswerEnd.performClick()
        val user = rule.server.state.findUser("student@example.com")!!
        assertEquals(setOf(5), waitFor { user.learnedWordIds.takeIf { it.isNotEmpty() }?.toSet() })
        // The learned word is marked and the deck's count follows.
        assertEquals(View.VISIBLE, settle { tab.binding.imageLearned.visibility.takeIf { it == View.VISIBLE } })
        // The view model's copy of the deck counts exactly the one word learned above.
        assertEquals(1, tab.viewModel.data.value!!.wordResponse.deck.learnedCount)
    }

    @Test
    fun startWordArgumentOpensThatWord() {
        // Start word 6 opens on the second card instead of the first word still to learn.
        assertEquals("عفوا", wordsTab(3, startWordId = 6).shows("عفوا"))
    }

    @Test
    fun theoryShowsTheHtmlAndOpensThePdf() {
        val activity = rule.openDeck(3, "THEORY")
        val tab = learnScreen(activity)!!.tab<TabTheoryFragment>(THEORY)
        val web = tab.requireView().findViewById<WebView>(R.id.webView)
        // Robolectric's WebView shadow records the last `loadDataWithBaseURL` call; polling until
        // it is non-null waits for the HTML to be loaded.
        assertEquals("<p>Please and you are welcome.</p>", waitFor { shadowOf(web).lastLoadDataWithBaseURL }?.data)
        val pdfButton = tab.requireView().findViewById<View>(R.id.extraTheoryButton)
        assertEquals(View.VISIBLE, pdfButton.visibility)
        pdfButton.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is PdfDialog)
        // Downloaded into the cache, byte for byte.
        val served = File(CourseServer.defaultSeedFile().parentFile, "files/theory.pdf").readBytes()
        val cached = File(activity.cacheDir, "decks/theory.pdf")
        // Waits until the cached file has reached the served size before comparing bytes.
        waitFor { cached.takeIf { it.length() == served.size.toLong() } }
        assertArrayEquals(served, cached.readBytes())
    }

    @Test
    fun aPdfThatFailsToDownloadClosesItsDialog() {
        // Appending `gone/` to the file base URL sends the PDF request to a path the server has no
        // file for, so the download fails.
        rule.server.state.fileBaseUrl += "gone/"
        val activity = rule.openDeck(3, "THEORY")
        val tab = learnScreen(activity)!!.tab<TabTheoryFragment>(THEORY)
        // The PDF button is clicked only once it has become visible.
        waitFor { tab.requireView().findViewById<View>(R.id.extraTheoryButton).takeIf { it.visibility == View.VISIBLE } }!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as PdfDialog
        // `waitFor` yields the dialog only once it is no longer showing, so a non-null result
        // means the failure dismissed it.
        assertTrue(waitFor { dialog.takeIf { !it.isShowing } } != null)
        // Nothing half downloaded is kept for the next opening.
        assertTrue(!File(activity.cacheDir, "decks/theory.pdf").exists())
    }
}
