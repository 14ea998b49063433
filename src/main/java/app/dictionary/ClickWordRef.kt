/*
 * Handles a tap on a word entry. A word with exactly one match starts learning at once; otherwise
 * a popup lists the matches and starts learning the chosen one.
 */
package app.dictionary

import com.synoza.models.wordList.WordListWord
import app.ui.worddecks.WordDecksPopup
import com.synoza.utils.extensions.findHostFragment

internal class ClickWordRef(
    private val fragment: DictionaryTabFragment
) : Function1<WordListWord, Unit> {

    override fun invoke(word: WordListWord) {
        val data = fragment.data ?: return

        // Zero matches also takes the popup branch.
        when (word.sameWords.size) {
            1 -> fragment.startLearnWord(word)
            else -> {
                fragment.findHostFragment().showPopup(
                    WordDecksPopup(
                        branches = data.branches,
                        words = word.sameWords,
                        onWordClick = fragment::startLearnWord
                    )
                )
            }
        }
    }
}
