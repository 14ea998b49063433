package app.dictionary

import com.synoza.models.wordList.WordListWord
import java.text.Collator

/**
 * Orders words by the text the list shows (source or translation) with the rules of [collator].
 */
internal class CollatorComparator(
    private val collator: Collator,
    private val showSource: Boolean
) : Comparator<WordListWord> {

    override fun compare(a: WordListWord, b: WordListWord): Int =
        if (showSource) collator.compare(a.source, b.source) else collator.compare(a.translation, b.translation)
}
