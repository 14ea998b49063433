/*
 * Shows a filterable, alphabetically sorted list of dictionary words in a RecyclerView, where one
 * word id can appear once per deck it belongs to. updateItems starts a lifecycle coroutine.
 * asyncUpdateWords stores the full list in items3 and runs filterWords off the main thread, then
 * hands the result to the diff machinery. Word entries are grouped by id into sameWords, and the
 * bound rows and the diff callbacks read those groups. The diff sees whether every copy, some
 * copies or no copy of a word is learned. showSource picks source or translation text and its
 * locale, and must be set before filtering.
 */
package app.dictionary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.DiffRecyclerAdapter
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import app.audio.getNonLetterRegex
import app.audio.removeDiacritics
import app.ui.applyTypefaceFromResource
import com.synoza.fassaha.R
import com.synoza.models.Subject
import com.synoza.models.wordList.WordListWord
import com.synoza.ui.main.tabs.dictionary.ShowItems
import com.synoza.ui.main.tabs.dictionary.WordsFilters
import com.synoza.views.ArabicTextView
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.text.Collator
import java.text.Normalizer
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WordsAdapter(val onWordClick: (wordListWord: WordListWord) -> Unit) :
    DiffRecyclerAdapter<WordListWord>(emptyList()) {
    /**
     * Must be assigned before any update, because sorting always calls currentLocale, which reads
     * it.
     */
    lateinit var subject: Subject
    var showSource = false
    var recyclerView: RecyclerView? = null
    var onSelectionChanged: ((hasSelection: Boolean) -> Unit)? = null
    /**
     * Full unfiltered list that every filter pass starts from. It is also where bind and the
     * learned merge look up all copies of an id.
     */
    var items3 = emptyList<WordListWord>()

    fun updateItems(
        allWords: List<WordListWord>? = null,
        wordsFilters: WordsFilters,
        lifecycleOwner: LifecycleOwner,
        onFinished: (suspend () -> Unit)? = null
    ) {
        val coroutineScope = lifecycleOwner.lifecycleScope
        coroutineScope.launch {
            asyncUpdateWords(
                allWords,
                wordsFilters,
                coroutineScope,
                onFinished
            )
        }
    }

    private suspend fun asyncUpdateWords(
        allWords: List<WordListWord>?,
        wordsFilters: WordsFilters,
        coroutineScope: CoroutineScope,
        onFinished: (suspend () -> Unit)?
    ) {
        if (allWords != null)
            items3 = allWords
        // showSource is updated before filtering because filterWords and currentLocale read it to
        // choose text and locale.
        val oldShowSource = showSource
        showSource = wordsFilters.filterBySource
        // Snapshot of the rows on screen before filtering, so visible positions can be matched to
        // the new result.
        val currentItems = items
        val newItems = withContext(Dispatchers.Default) { filterWords(wordsFilters) }
        // Without an attached RecyclerView the filtered result is dropped and onFinished is not
        // called.
        val rv = recyclerView ?: return
        val layoutManager = rv.layoutManager as LinearLayoutManager
        // when the whole word list was replaced, refresh the visible rows
        if (allWords != null && layoutManager.itemCount > 0) {
            val firstItem = layoutManager.findFirstVisibleItemPosition()
            val lastItem = layoutManager.findLastVisibleItemPosition()
            if (firstItem <= lastItem) {
                for (i in firstItem..lastItem) {
                    withContext(Dispatchers.Default) {
                        // For example, with rows 3..9 visible, each of those seven shown words
                        // gets its copies attached on its new entry.
                        updateVisibleItem(currentItems, i, newItems, allWords)
                    }
                }
            }
        }
        // The diff does not compare which text is shown. Clearing the list first and then filling
        // it forces every row to rebind with the other text.
        if (wordsFilters.filterBySource != oldShowSource) {
            showSource = wordsFilters.filterBySource
            //reset items
            updateItemsDeprecated(emptyList(), coroutineScope, onFinished)
            updateItemsDeprecated(newItems, coroutineScope, onFinished)
            onFinished?.invoke()
            return
        }
        if (itemCount != 0) {
            updateItemsDeprecated(newItems, coroutineScope, onFinished)
            return
        }
        // submitList is used only when the adapter is still empty; a filled adapter goes through
        // updateItemsDeprecated instead.
        submitList(newItems)
        onFinished?.invoke()
    }

    private suspend fun filterWords(wordsFilters: WordsFilters): List<WordListWord> {
        // Guards against running the filtering on the main thread; asyncUpdateWords calls this
        // inside Dispatchers.Default.
        check(Thread.currentThread().name != "main") {
            "Do not call in main thread"
        }
        val needIndex = wordsFilters.search.isNotEmpty()
        if (needIndex) {
            withContext(Dispatchers.Main) { onSelectionChanged?.invoke(true) }
        }

        // filter by item kind
        var newItems = items3
        newItems = when (wordsFilters.showItems) {
            ShowItems.ALL -> newItems
            ShowItems.PHRASES -> newItems.filter { !it.phrase.not() }
            else -> newItems.filter { !it.phrase }
        }

        // filter
        val azCode = wordsFilters.azItem.value
        // A branch or deck value that is not a number becomes -1, which means no filter on it.
        val selectedbranchId = wordsFilters.branch.value.toIntOrNull() ?: -1
        val selecteddeckId = wordsFilters.deck.value.toIntOrNull() ?: -1
        var removeDoubles = true
        // A single-character letter selection takes precedence, and branch and deck are then
        // ignored.
        if (azCode.length == 1) {
            // selected letter without diacritics, in lower case
            val selectedValue: Char = azCode[0].let { letter ->
                val stripped = getNonLetterRegex().replace(
                    Normalizer.normalize(letter.toString(), Normalizer.Form.NFD), ""
                )
                (if (stripped.isNotEmpty()) stripped[0] else letter).lowercaseChar()
            }
            val localeString = currentLocale()
            newItems = newItems.filter {
                //filter only by first letter of current item text
                val text = if (showSource) it.source else it.translation
                text.removeDiacritics(localeString).let { str ->
                    (str.firstOrNull() ?: ' ') == selectedValue
                }
            }
            removeDoubles = true
        } else {
            if (selectedbranchId != -1) {
                val newItems2 = newItems.filter {
                    it.branchId == selectedbranchId
                }
                // The deck filter applies only inside a selected branch. Only this
                // branch-plus-deck case keeps duplicate ids.
                if (selecteddeckId != -1) {
                    newItems = newItems2.filter { it.deckId == selecteddeckId }
                    removeDoubles = false
                } else {
                    newItems = newItems2
                    removeDoubles = true
                }
            }
        }
        if (removeDoubles) {
            //filter to remove words with the same id
            newItems = newItems.distinctBy { it.id }.map {
                WordListWord(
                    it.id, it.branchId, it.deckId, it.source, it.translation, it.phrase, true
                )
            }
            // a word counts as learned only if none of its copies is unlearned
            for (item in newItems) {
                // For example, if word 7 is learned in deck 1 but not in deck 2, its merged entry
                // becomes unlearned.
                items3.find {
                    it.id == item.id && it.currentLearned.not()
                }?.let {
                    item.currentLearned = false
                }
            }
        }

        val searchString = wordsFilters.search
        if (searchString.isNotEmpty()) {
            // Only the item text is stripped of diacritics and non-letters. The search string is
            // matched as given, so it must be in that stripped form to match.
            newItems = newItems.filter {
                (if (showSource) it.source else it.translation).removeDiacritics(
                    currentLocale(),
                    getNonLetterRegex()
                ).contains(searchString)
            }
        }
        // sort alphabetically
        val collator = Collator.getInstance(currentLocale())
        // The ordering comes from the collator of the locale of whichever text is shown.
        val comp = CollatorComparator(collator, showSource)
        newItems = newItems.sortedWith(comp)
        if (needIndex) {
            // Runs on the main thread with this coroutine's scope, after sorting, only when a
            // search was given.
            withContext(Dispatchers.Main) { WordsFilterCoroutine(this@WordsAdapter)(this) }
        }
        return newItems
    }

    /**
     * Filters the whole list again with [filters], as updateItems does without a new list.
     */
    fun filterWords(filters: WordsFilters, lifecycleOwner: LifecycleOwner) =
        updateItems(null, filters, lifecycleOwner)

    /**
     * Gives the new entry of the word shown at [position] its copies from [allWords] at once, so
     * the diff compares their learned marks and rebinds the row only when one of them changed.
     */
    private fun updateVisibleItem(
        currentItems: List<WordListWord>,
        position: Int,
        newItems: List<WordListWord>,
        allWords: List<WordListWord>
    ) {
        val shown = currentItems.getOrNull(position) ?: return
        // The new entry is found by id, not by position, since filtering may have moved the word.
        val newItem = newItems.firstOrNull { it.id == shown.id } ?: return
        // This runs on Dispatchers.Default and changes the new entry's list. areContentsTheSame
        // then compares it with the old row's copies.
        if (newItem.sameWords.isEmpty()) newItem.sameWords.addAll(allWords.filter { it.id == shown.id })
    }

    fun currentLocale(): Locale {
        // Both filtering and sorting use this, so switching showSource also switches the collation
        // and diacritic rules.
        return if (showSource) subject.sourceLocale else subject.translationLocale
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Kept so asyncUpdateWords can read the visible range. It is cleared on detach, which
        // makes later updates stop early.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<WordListWord> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_word_list_word, parent, false)
        return WordViewHolder(view).also {
            // The listener gets both the adapter and the holder, so a click can be resolved to the
            // bound word.
            view.setOnClickListener(WordsClickListener(this, it))
        }
    }

    inner class WordViewHolder(itemView: View) : ItemViewHolder<WordListWord>(itemView) {

        override fun bind(item: WordListWord, tags: TaggedFields<WordListWord>?) {
            val word = item as WordListWord
            val textView = itemView.findViewById<ArabicTextView>(R.id.textView)
            val imageUsedInDecks = itemView.findViewById<ImageView>(R.id.imageUsedInDecks)
            val imageCurrentLearned = itemView.findViewById<ImageView>(R.id.imageCurrentLearned)
            val text = if (showSource) word.source else word.translation
            // Copies are collected from items3 on first bind only. A list that is already filled,
            // for example by updateVisibleItem, is kept.
            if (word.sameWords.isEmpty()) {
                val sameItems = items3.filter { it.id == word.id }
                word.sameWords.addAll(sameItems)
            }
            textView.text = text
            if (word.currentLearned)
                textView.applyTypefaceFromResource(R.font.montserrat_black)
            else
                textView.applyTypefaceFromResource(R.font.montserrat_regular)
            // show/hide count
            imageUsedInDecks.isInvisible = word.sameWords.size == 1
            // show/hide learned

            val p = word.sameWords.all { it.currentLearned }
            // For example, three copies with one learned give p false and p2 true, so the half
            // icon shows. All three learned show the full icon.
            val p2 = !p && word.sameWords.any { it.currentLearned }

            imageCurrentLearned.visibility =
                if (p || p2) View.VISIBLE else View.INVISIBLE
            if (p) imageCurrentLearned.setImageResource(R.drawable.ic_learned)
            if (p2) imageCurrentLearned.setImageResource(R.drawable.ic_learned_half)
        }
    }

    override fun areItemsTheSame(oldItem: WordListWord, newItem: WordListWord): Boolean {
        // Rows are matched by word id, which stays unique per row once duplicates are removed.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: WordListWord, newItem: WordListWord): Boolean {
        // Besides the word itself, the row rebinds when its number of copies or number of learned
        // copies changes, since both drive the two icons.
        return oldItem.source == newItem.source
                && oldItem.translation == newItem.translation
                && oldItem.phrase == newItem.phrase
                && oldItem.currentLearned == newItem.currentLearned
                && oldItem.sameWords.size == newItem.sameWords.size
                && oldItem.sameWords.count { it.currentLearned } ==
                newItem.sameWords.count { it.currentLearned }
    }
}
