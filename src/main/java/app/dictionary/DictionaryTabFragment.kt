/*
 * Shows the dictionary tab: a word list, three filter chips (alphabet, branches, decks) with an
 * expandable filter list, language and word-type switches, a search field and learned-word counts.
 * onViewCreated wires the views, adapters and listeners, then starts data collection;
 * onDataChanged does one-time setup only while loadCount is zero, animates count changes on later
 * updates, and passes the flattened words with the current filters to wordsAdapter. The `filters`
 * value is shared state read by search, fonts, updateFilterViews and the adapter, and it is both
 * replaced by copies and mutated in place. Views come from findViewCached, whose cache is emptied
 * when the view is destroyed.
 */
package app.dictionary

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.synoza.fassaha.R
import com.synoza.models.TopicCategory
import com.synoza.models.wordList.WordListWord
import com.synoza.ui.main.tabs.dictionary.DictionaryTabViewModel
import com.synoza.ui.main.tabs.dictionary.ShowItems
import com.synoza.ui.main.tabs.dictionary.WordsFilters
import com.synoza.ui.main.tabs.dictionary.WordsFiltersItem
import com.synoza.utils.extensions.isStateAtLeastCreated
import com.synoza.utils.itemanimators.MySlideInOutTopAnimator
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import ui.helpers.launchInFragmentViewScope
import ui.helpers.spToPxFragment
import app.ui.screen.DataFragment as BaseDataFragment
import app.dictionary.FilterItem as AlphabetItem
import app.ui.applyTypefaceFromResource
import app.ui.runAfterDelay
import transitions.TextChangeTransition
import app.audio.AlphabetSource
import app.audio.removeDiacritics
import androidx.lifecycle.lifecycleScope
import app.session.AppPrefs

class DictionaryTabFragment : BaseDataFragment<DictionaryTabViewModel.Data>(R.layout.fragment_dictionary_tab) {

    companion object {
        /**
         * Compared with loadCount to detect the first data delivery for this view, and reused as a
         * zero delay.
         */
        private const val zeroValue = 0
    }

    /**
     * Maps a view id to the view found for it; emptied in onDestroyView and clearViews so views
     * from an old hierarchy are not handed out for a new one.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override val screenName: String = "DictionaryTab"
    override fun shouldApplyInsets(): Boolean = true
    private val hasToolbar: Boolean = true
    override val viewModel: DictionaryTabViewModel by viewModels()

    /**
     * Computed on first use rather than at construction; used for the "select all" alphabet entry
     * and for letters of every language except Arabic.
     */
    val smallTextSize: Float by lazy { spToPxFragment(13f) }
    /**
     * Used only for Arabic letters in buildAlphabetItems.
     */
    private val largeTextSize: Float by lazy { spToPxFragment(20f) }
    /**
     * Assigned in onViewCreated only when not yet initialized, so the chosen filters outlive a
     * recreated view while this fragment instance lives.
     */
    lateinit var filters: WordsFilters
    /**
     * Lazy, so one adapter serves every view this fragment creates.
     */
    val wordsAdapter by lazy {
        WordsAdapter(ClickWordRef(this@DictionaryTabFragment))
    }
    internal val filterAdapter by lazy {
        FilterItemAdapter(FilterItemRef(this@DictionaryTabFragment))
    }
    /**
     * Holds the chips in the order filterAZ, filterBranches, filterDecks;
     * WordsFiltersItem.viewIndex (0, 1, 2 from createDefaultFilters) indexes this list, so the
     * order must match.
     */
    val filterViews = mutableListOf<View>()
    /**
     * The chip whose filter list is open; selectFilter compares it by identity.
     */
    var selectedFilter: WordsFiltersItem? = null
    /**
     * A default set kept apart from `filters`; buildAlphabetItems reads its azItem for the "select
     * all" entry.
     */
    val defaultFilters by lazy { createDefaultFilters() }
    /**
     * Pending debounced search; each text change cancels it, so only the last edit within a second
     * is applied.
     */
    private var searchJob: Job? = null

    /**
     * Back first closes an open filter list; only with no filter selected does it fall through to
     * the base behaviour.
     */
    override fun navigateBackOrFinish() {
        if (selectedFilter != null) {
            resetFilterThen(null)
            selectedFilter = null
        } else {
            super.navigateBackOrFinish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Defaults are built only for the first view; a later view keeps the current filters.
        if (this::filters.isInitialized.not())
            filters = createDefaultFilters()
        super.onViewCreated(view, savedInstanceState)
        // Held until the first word list is in place; onDataChanged's onFinished calls
        // startPostponedEnterTransition.
        postponeEnterTransition()
        // Cleared first because a new view would otherwise leave old chips at indexes 0 to 2 and
        // push the new ones past them.
        filterViews.let {
            it.clear()
            it.add(findViewCached(R.id.filterAZ))
            it.add(findViewCached(R.id.filterBranches))
            it.add(findViewCached(R.id.filterDecks))
        }
        // Must follow filling filterViews, since updateFilterViews indexes it by viewIndex.
        updateFilterViews()

        findViewCached<View>(R.id.filterAZ).setOnClickListener(FirstFilterClickListener(this))
        findViewCached<View>(R.id.filterBranches).setOnClickListener(SecondFilterClickListener(this))
        findViewCached<View>(R.id.filterDecks).setOnClickListener(ThirdFilterClickListener(this))

        findViewCached<RecyclerView>(R.id.recyclerFilter).adapter = filterAdapter
        findViewCached<RecyclerView>(R.id.recyclerFilter).itemAnimator =
            MySlideInOutTopAnimator(findViewCached<RecyclerView>(R.id.recyclerFilter))
        // Same 300 ms as the chip arrow rotation in updateFilterViews.
        findViewCached<RecyclerView>(R.id.recyclerFilter).itemAnimator?.addDuration = 300L
        findViewCached<RecyclerView>(R.id.recyclerFilter).itemAnimator?.removeDuration = 300L
        findViewCached<RecyclerView>(R.id.recyclerFilter).itemAnimator?.changeDuration = 300L
        findViewCached<RecyclerView>(R.id.recyclerFilter).itemAnimator?.moveDuration = 300L

        changeWordsLayoutManager()
        wordsAdapter.onSelectionChanged = SearchProgressToggle(this)
        findViewCached<RecyclerView>(R.id.recyclerWords).adapter = wordsAdapter

        applyLanguageFonts()
        applyWordTypeFonts()
        // Checked means word mode (ShowItems.WORDS); any other mode leaves the switch unchecked.
        findViewCached<SwitchMaterial>(R.id.switchWordType)
            .isChecked = when (filters.showItems) {
            ShowItems.WORDS -> true
            else -> false
        }
        findViewCached<SwitchMaterial>(R.id.switchWordType)
            .setOnCheckedChangeListener(BranchAdapter(this, 0))
        findViewCached<TextInputEditText>(R.id.editSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(e: Editable?) {
                // The trimmed text drives the search button, while the diacritic-free version is
                // what gets stored in filters.search.
                val currentText = e.toString().trim()
                // Diacritics are stripped for the subject's source locale when switchLang is
                // checked, else its translation locale; with no data yet, the app language's
                // locale is used.
                val filteredText = currentText.removeDiacritics(
                    data?.userInfo?.subject?.run {
                        if (findViewCached<SwitchMaterial>(R.id.switchLang).isChecked)
                            sourceLocale
                        else
                            translationLocale
                    } ?: AppPrefs.language.locale
                )
                updateSearchButton(currentText)
                // Debounce: typing "cat" quickly cancels the jobs from "c" and "a", so only the
                // job from "t" runs after 1000 ms; if the new text equals the stored search, the
                // pending job is still cancelled and none is started.
                searchJob?.cancel()
                if (filters.search != filteredText) {
                    // Tied to the view's scope, so a pending search ends with the view.
                    searchJob = launchInFragmentViewScope {
                        delay(1000)
                        filters = filters.copy(search = filteredText)
                        // Only the filters change here, so no new word list is passed.
                        wordsAdapter.updateItems(
                            null,
                            filters,
                            viewLifecycleOwner,
                            null
                        )
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The button's tag starts unset, so this sets the search icon and its focus action for the
        // empty field.
        updateSearchButton("")

        // Started only after adapters and listeners exist, so onDataChanged finds the views ready.
        collectDataViewModel(viewModel)

        // If layout is already done with nothing pending, scroll now; otherwise wait for the next
        // layout pass, where the listener removes itself so it runs once.
        if (view.isLaidOut && !view.isLayoutRequested) {
            scrollToTop()
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    scrollToTop()
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy and must not be returned for the next
        // one.
        viewCache.clear()
    }

    override suspend fun onDataChanged(
        previous: DictionaryTabViewModel.Data?,
        current: DictionaryTabViewModel.Data
    ) {
        // A zero loadCount marks the first delivery for this view; content is shown and one-time
        // setup runs only then.
        if (loadCount == zeroValue)
            showContent()
        val subject = current.userInfo.subject
        val isGeneral = subject.subjectType == TopicCategory.GENERAL
        if (loadCount == zeroValue) {
            // For GENERAL subjects the language labels and toggle are hidden and the toggle is
            // forced on, so currentLanguage and the search locale use the source side; no listener
            // is attached in this branch, so checking it triggers nothing.
            if (isGeneral) {
                findViewCached<TextView>(R.id.textTranslation).visibility = View.GONE
                findViewCached<SwitchMaterial>(R.id.switchLang).visibility = View.GONE
                findViewCached<TextView>(R.id.textSource).visibility = View.GONE
                findViewCached<SwitchMaterial>(R.id.switchLang).isChecked = true
            } else {
                findViewCached<SwitchMaterial>(R.id.switchLang)
                    .setOnCheckedChangeListener(BranchAdapter(this, 1))
                // Each label is that side's language uppercased with that side's own locale.
                findViewCached<TextView>(R.id.textSource)
                    .text = subject.wordsSource.language
                    .uppercase(subject.sourceLocale)
                findViewCached<TextView>(R.id.textTranslation)
                    .text = subject.wordsTranslation.language
                    .uppercase(subject.translationLocale)
            }
            if (isGeneral) {
                // Mutates the shared filters in place instead of copying them.
                filters.filterBySource = true
            }
            wordsAdapter.subject = subject
        }
        val counts = current.counts
        // The first delivery sets the counts directly; later ones run a 200 ms fade and
        // text-change transition. GENERAL subjects show only the word count, in the theses field.
        if (previous == null) {
            if (isGeneral) {
                findViewCached<TextView>(R.id.textCountTheses).text = counts.words.count.toString()
            } else {
                findViewCached<TextView>(R.id.textCountPhrases).text = counts.phrases.count.toString()
                findViewCached<TextView>(R.id.textCountWords).text = counts.words.count.toString()
            }
        } else {
            // Begun before the texts change so the transition sees old and new values; only the
            // six count views are targets.
            TransitionManager.beginDelayedTransition(
                requireView() as ViewGroup,
                TransitionSet().apply {
                    addTransition(Fade())
                    addTransition(
                        TextChangeTransition().apply {
                            setChangeMode(3)
                        }
                    )
                    setDuration(200L)
                    addTarget(findViewCached<TextView>(R.id.textCountPhrases))
                    addTarget(findViewCached<TextView>(R.id.textCountPhrasesTitle))
                    addTarget(findViewCached<TextView>(R.id.textCountWords))
                    addTarget(findViewCached<TextView>(R.id.textCountWordsTitle))
                    addTarget(findViewCached<TextView>(R.id.textCountTheses))
                    addTarget(findViewCached<TextView>(R.id.textCountThesesTitle))
                }
            )
            if (isGeneral) {
                findViewCached<TextView>(R.id.textCountTheses).text = counts.words.count.toString()
            } else {
                findViewCached<TextView>(R.id.textCountPhrases).text = counts.phrases.count.toString()
                findViewCached<TextView>(R.id.textCountWords).text = counts.words.count.toString()
            }
        }
        // Titles follow the number through plural resources, so a count of 1 and a count of 5 can
        // pick different wording.
        if (isGeneral) {
            findViewCached<TextView>(R.id.textCountThesesTitle).text =
                resources.getQuantityString(R.plurals.words_learned_theses, counts.words.count)
        } else {
            findViewCached<TextView>(R.id.textCountPhrasesTitle).text =
                resources.getQuantityString(R.plurals.words_learned_phrases, counts.phrases.count)
            findViewCached<TextView>(R.id.textCountWordsTitle).text =
                resources.getQuantityString(R.plurals.words_learned_words, counts.words.count)
        }

        val branches = current.branches
        // On the first load the layout animation runs at once; on later loads it waits 500 ms.
        val animateInsertion = loadCount > zeroValue
        // Every word of every deck of every branch goes into one list in branch-then-deck order;
        // the adapter applies the filters.
        wordsAdapter.updateItems(
            branches.flatMap { branch ->
                branch.decks.flatMap { deck ->
                    deck.words
                }
            },
            filters,
            viewLifecycleOwner,
            onFinished = {
                if (isStateAtLeastCreated()) {
                    findViewCached<RecyclerView>(R.id.recyclerWords).runAfterDelay(
                        delay = if (animateInsertion) 500L else zeroValue.toLong()
                    ) {
                        findViewCached<RecyclerView>(R.id.recyclerWords)
                            .scheduleLayoutAnimation()
                        startPostponedEnterTransition()
                    }
                    // The word list's tour, once the words are in place.
                    DrawWordsCoroutine(false, this@DictionaryTabFragment)()
                }
            }
        )
    }

    /**
     * Builds the alphabet entries for a language code: the "select all" entry from
     * defaultFilters.azItem, then one entry per letter with an uppercased name and the original
     * letter as value. Unknown codes fall back to the English letters, and only Arabic letters use
     * the larger size.
     */
    fun buildAlphabetItems(lang: String): List<AlphabetItem> {
        val nameSize = when (lang) {
            "ar" -> largeTextSize
            else -> smallTextSize
        }
        val select = defaultFilters.azItem.let {
            AlphabetItem(it.name, it.value, smallTextSize)
        }

        return listOf(select) + when (lang) {
            "en" -> AlphabetSource.english.map { AlphabetItem(it.toString().uppercase(Locale.ROOT), it.toString(), nameSize) }
            "uk" -> AlphabetSource.ukrainian.map { AlphabetItem(it.toString().uppercase(Locale.ROOT), it.toString(), nameSize) }
            "ru" -> AlphabetSource.russian.map { AlphabetItem(it.toString().uppercase(Locale.ROOT), it.toString(), nameSize) }
            "fr" -> AlphabetSource.french.map { AlphabetItem(it.toString().uppercase(Locale.ROOT), it.toString(), nameSize) }
            "ar" -> AlphabetSource.arabic.map { AlphabetItem(it.toString().uppercase(Locale.ROOT), it.toString(), nameSize) }
            else -> AlphabetSource.english.map { AlphabetItem(it.toString().uppercase(Locale.ROOT), it.toString(), nameSize) }
        }
    }

    /**
     * Returns the source language when switchLang is checked, otherwise the translation language,
     * and an empty string before any data arrives.
     */
    fun currentLanguage(): String {
        return data?.run {
            val languages = userInfo.subject
            if (findViewCached<SwitchMaterial>(R.id.switchLang).isChecked)
                languages.wordsSource.language
            else
                languages.wordsTranslation.language
        } ?: ""
    }

    /**
     * Does nothing until branches are loaded. Tapping the open chip again closes its list; tapping
     * another chip closes the current list first, then runs FilterItemExpand.
     */
    fun selectFilter(filter: WordsFiltersItem) {
        val branches = data?.branches
        if (!branches.isNullOrEmpty()) {
            if (selectedFilter === filter) {
                resetFilterThen(null)
                selectedFilter = null
            } else {
                resetFilterThen(FilterItemExpand(this, filter))
            }
        }
    }

    /**
     * With a filter open, the list is emptied in recyclerFilter's delayed run and doAfter follows
     * it; with none open, doAfter runs at once. Callers that close a list set selectedFilter to
     * null right after this call, before the delayed emptying runs.
     */
    fun resetFilterThen(doAfter: (() -> Unit)?) {
        if (selectedFilter != null) {
            findViewCached<RecyclerView>(R.id.recyclerFilter).runAfterDelay {
                // When the fragment is no longer at least created, both the emptying and doAfter
                // are skipped.
                if (isStateAtLeastCreated()) {
                    filterAdapter.updateItemsDeprecated(emptyList(), viewLifecycleOwner.lifecycleScope)
                    doAfter?.invoke()
                }
            }
        } else {
            doAfter?.invoke()
        }
    }

    private fun changeWordsLayoutManager() {
        findViewCached<RecyclerView>(R.id.recyclerWords).layoutManager = LinearLayoutManager(requireContext())
    }

    /**
     * Opens the learn screen on the word's deck and passes the word id so learning starts at this
     * word.
     */
    fun startLearnWord(word: WordListWord) {
        navController.navigate(
            R.id.action_global_learnScreen,
            bundleOf(
                "deckId" to word.deckId,
                "fragmentName" to "WORDS",
                "fragmentArgs" to bundleOf(
                    Pair("ARG_START_WORD_ID", word.id)
                )
            )
        )
    }

    /**
     * The tag records which icon is shown, so the icon and listener change only when the state
     * flips: empty text gets the search icon that focuses the field, non-empty text gets the close
     * icon whose setText("") fires afterTextChanged with an empty string.
     */
    private fun updateSearchButton(currentText: String) {
        if (currentText.isEmpty() && findViewCached<ImageButton>(R.id.buttonSearch).tag != R.drawable.ic_search) {
            findViewCached<ImageButton>(R.id.buttonSearch).setImageResource(R.drawable.ic_search)
            findViewCached<ImageButton>(R.id.buttonSearch).tag = R.drawable.ic_search
            findViewCached<ImageButton>(R.id.buttonSearch).setOnClickListener {
                findViewCached<TextInputEditText>(R.id.editSearch).requestFocus()
            }
        } else if (currentText.isNotEmpty() && findViewCached<ImageButton>(R.id.buttonSearch).tag != R.drawable.ic_close) {
            findViewCached<ImageButton>(R.id.buttonSearch).setImageResource(R.drawable.ic_close)
            findViewCached<ImageButton>(R.id.buttonSearch).tag = R.drawable.ic_close
            findViewCached<ImageButton>(R.id.buttonSearch).setOnClickListener {
                findViewCached<TextInputEditText>(R.id.editSearch).setText("")
            }
        }
    }

    /**
     * The black weight marks the active side: source when filterBySource is true, translation
     * otherwise.
     */
    fun applyLanguageFonts() {
        if (filters.filterBySource) {
            findViewCached<TextView>(R.id.textTranslation)
                .applyTypefaceFromResource(R.font.montserrat_regular)
            findViewCached<TextView>(R.id.textSource)
                .applyTypefaceFromResource(R.font.montserrat_black)
        } else {
            findViewCached<TextView>(R.id.textTranslation)
                .applyTypefaceFromResource(R.font.montserrat_black)
            findViewCached<TextView>(R.id.textSource)
                .applyTypefaceFromResource(R.font.montserrat_regular)
        }
    }

    /**
     * Same scheme for the word-type labels: words in black when showItems is WORDS, phrases
     * otherwise.
     */
    fun applyWordTypeFonts() {
        if (filters.showItems == ShowItems.WORDS) {
            findViewCached<TextView>(R.id.textPhrases)
                .applyTypefaceFromResource(R.font.montserrat_regular)
            findViewCached<TextView>(R.id.textWords)
                .applyTypefaceFromResource(R.font.montserrat_black)
        } else {
            findViewCached<TextView>(R.id.textPhrases)
                .applyTypefaceFromResource(R.font.montserrat_black)
            findViewCached<TextView>(R.id.textWords)
                .applyTypefaceFromResource(R.font.montserrat_regular)
        }
    }

    /**
     * viewIndex 0, 1 and 2 match the filterViews order; "all" means no letter is chosen, and an
     * empty value means no branch or deck is chosen.
     */
    private fun createDefaultFilters(): WordsFilters {
        return WordsFilters(
            azItem = WordsFiltersItem(0, getString(R.string.words_filter_az), "all"),
            branch = WordsFiltersItem(1, getString(R.string.words_filter_branches), ""),
            deck = WordsFiltersItem(2, getString(R.string.words_filter_decks), ""),
            search = "",
            showItems = ShowItems.WORDS,
            filterBySource = false
        )
    }

    /**
     * For example, an azItem value of "b" gives the formatted label, rotates the arrow to 270 and
     * marks the chip selected, while "all" restores the plain label and rotates back to 90. The
     * arrow animates only when the selected state flips, and the decks chip stays hidden while no
     * branch is chosen.
     */
    fun updateFilterViews() {
        val azItem = filters.azItem
        val branchesItem = filters.branch
        val decksItem = filters.deck
        filterViews[azItem.viewIndex].findViewById<TextView>(R.id.text).text =
            if (azItem.value != "all")
                getString(R.string.words_filter_az_format, azItem.value)
            else
                getString(R.string.words_filter_az)
        filterViews[branchesItem.viewIndex].findViewById<TextView>(R.id.text).text = branchesItem.name
        filterViews[decksItem.viewIndex].findViewById<TextView>(R.id.text).text = decksItem.name
        filterViews[decksItem.viewIndex].visibility =
            if (branchesItem.value.isEmpty()) View.GONE else View.VISIBLE
        for (item in listOf(azItem, branchesItem, decksItem)) {
            if (item.value.isNotEmpty() && item.value != "all") {
                if (filterViews[item.viewIndex].isSelected.not()) {
                    filterViews[item.viewIndex].findViewById<ImageView>(R.id.imageArrow).animate().apply {
                        duration = 300L
                        rotation(270f)
                    }
                    filterViews[item.viewIndex].isSelected = true
                }
            } else {
                if (filterViews[item.viewIndex].isSelected) {
                    filterViews[item.viewIndex].findViewById<ImageView>(R.id.imageArrow).animate().apply {
                        duration = 300L
                        rotation(90f)
                    }
                    filterViews[item.viewIndex].isSelected = false
                }
            }
        }
    }

    private fun scrollToTop() {
        findViewCached<RecyclerView>(R.id.recyclerWords).scrollToPosition(0)
    }

    // Looks a view up once in the fragment's view and keeps it until the view is destroyed.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        var cached = viewCache[id]
        if (cached == null) {
            // Before the view exists or after it is gone this is null and nothing is cached, so a
            // later call looks again.
            cached = view?.findViewById(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        // The caller's T decides the cast, so a wrong type only fails where the result is used.
        return cached as T
    }

    /**
     * Empties the cache the same way onDestroyView does, for the base class's view teardown.
     */
    override fun clearViews() {
        viewCache.clear()
    }
}
