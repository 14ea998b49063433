/*
 * Shows a popup that lists the given words with the name of the deck each belongs to, titled with
 * the first word's translation. Tapping a word waits 100 ms, then dismisses the popup with
 * animation, passing a block that hands the word to the click callback. The close button navigates
 * back instead. All three constructor values are required: if any is null, the layout is left
 * unpopulated.
 */
package app.ui.worddecks

import android.os.Bundle
import android.view.View
import extensions.viewBinding
import app.dictionary.WordListAdapter
import app.ui.popups.BasePopupFragment
import com.synoza.fassaha.R
import com.synoza.models.wordList.WordListBranch
import com.synoza.models.wordList.WordListWord
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

class WordDecksPopup(
                     private val branches: List<WordListBranch>? = null,
                     private val words: List<WordListWord>? = null,
                     private val onWordClick: ((WordListWord) -> Unit)? = null
) : BasePopupFragment<Unit>(R.layout.popup_word_decks, dismissOnTap = true, keepOnRestore = false) {
    private val binding by viewBinding(WordDecksPopupBinder)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        words ?: return
        branches ?: return
        onWordClick ?: return

        binding.textTranslation.text = words.first().translation
        // Attach the name of the deck each word belongs to
        words.forEach { word ->
            word.note = branches.flatMap { it.decks }.firstOrNull { it.id == word.deckId }?.name ?: ""
        }

        binding.recyclerWordDecks.adapter =
                WordListAdapter(words) { word ->
                    lifecycleScope.launch {
                        delay(100)
                        dismissAnimated { onWordClick(word) }
                    }
                }

        binding.buttonClose.setOnClickListener {
            navigateBackOrFinish()
        }
    }
}
