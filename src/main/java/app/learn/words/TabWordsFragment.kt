/*
 * Shows one vocabulary word in a learning tab: its source text, image, transcription, translation,
 * learned marker and audio button, plus buttons to move between words and submit an answer. Data
 * from the view model arrives in onDataChanged. On the first load it sets up the deck progress
 * child and the labels for the current mode; on later loads it hands the new data to
 * LaunchRedrawAction. drawWord fills the views from a Word and restores the saved expert choice,
 * which setExpertMode applies by hiding or showing transcription and translation. The audio player
 * is created in onViewCreated and released in onDestroyView, and stopAudio runs on pause and
 * before each navigation or answer.
 */
package app.learn.words

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.core.view.doOnPreDraw
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.synoza.ui.learn.tabs.words.getPreviousWord
import com.synoza.ui.learn.tabs.words.sendAnswer
import com.synoza.App
import com.synoza.fassaha.R
import com.synoza.models.TopicCategory
import com.synoza.models.learn.Word
import com.synoza.ui.learn.tabs.words.DeckProgressWordFragment
import com.synoza.ui.learn.tabs.words.TabWordsViewModel
import androidx.core.content.ContextCompat
import app.session.AppPrefs
import app.ui.base.BaseRevealFragment
import app.data.LoadState
import app.ui.applyTypefaceFromResource as setFont
import app.binding.FragmentTabWordsBinding
import app.audio.AudioExoPlayer
import app.audio.FragmentViewBindingLazy
import ui.helpers.dimenFragment as getDimenFromFragment
import ui.helpers.dimenPixelSizeFragment as getDimenPixelSizeFromFragment
import ui.helpers.launchInFragmentViewScope
import ui.helpers.launchInFragmentScope
import app.views.updateIndicator
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TabWordsFragment :
    BaseRevealFragment<TabWordsViewModel.Data>(R.layout.fragment_tab_words) {

    override val viewModel: TabWordsViewModel by viewModels()
    val binding by FragmentViewBindingLazy(this, FragmentTabWordsBinding::bind)

    /**
     * Set in onViewCreated, then released and set to null in onDestroyView. Null-safe calls let
     * stopAudio and the audio button run when no player exists.
     */
    var audioPlayer: AudioExoPlayer? = null

    /**
     * Resolved lazily because requireContext needs the fragment to be attached.
     */
    val audioIconColor by lazy {
        ContextCompat.getColor(requireContext(), R.color.audio_icon)
    }
    val audioIconPlayingColor by lazy {
        ContextCompat.getColor(requireContext(), R.color.audio_icon_playing)
    }

    /**
     * Base top margin for the source text. drawWord resets the margin to this value, and the
     * centering runnable adds half of any free height on top of it.
     */
    private val sourceMarginTop by lazy {
        getDimenPixelSizeFromFragment(R.dimen.words_source_margin_top)
    }
    /**
     * Pixel sizes that onViewCreated multiplies by the user's text scale. For example, a 20 px
     * base at scale 1.2 gives 24 px.
     */
    private val sourceTextSize by lazy {
        getDimenFromFragment(R.dimen.words_source_text_size)
    }
    private val transcriptionTextSize by lazy {
        getDimenFromFragment(R.dimen.words_transcription_text_size)
    }
    private val translationTextSize by lazy {
        getDimenFromFragment(R.dimen.words_translation_text_size)
    }
    /**
     * Read once when the fragment is constructed. A null userInfo or subject makes the comparison
     * false, so the screen falls back to language mode.
     */
    private val isGeneralMode =
        AppPrefs.userInfo.value?.subject?.subjectType == TopicCategory.GENERAL

    override val screenName = "LearnWordsTab"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Holds back the enter transition until onDataChanged calls startPostponedEnterTransition
        // after the first draw, or until the timeout passes.
        postponeEnterTransition(500)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is released after the view is gone, and the reference is cleared so later
        // stopAudio calls do nothing.
        audioPlayer?.player?.release()
        audioPlayer = null
    }

    /**
     * The three loadCount checks run in a fixed order: the content is shown first, the views are
     * then filled, and the postponed enter transition starts last, so the screen animates in with
     * the word already drawn.
     */
    override suspend fun onDataChanged(
        previous: TabWordsViewModel.Data?,
        current: TabWordsViewModel.Data,
    ) {
        if (loadCount == 0) {
            showContent()
        }
        // Crash-report breadcrumb that records which deck was being drawn.
        App.crashlytics.log("TabWordsFragment.drawData: deckId=${viewModel.deckId}")
        // The first draw sets up the whole screen, later draws swap the word behind a transition
        if (loadCount == 0) {
            // The deck progress child is found by id in childFragmentManager and given the deck
            // inside its own fragment scope.
            val deckFragment =
                childFragmentManager.findFragmentById(R.id.deckProgressWordFragment) as DeckProgressWordFragment

            val wordResponse = current.wordResponse
            val deck = wordResponse.deck
            deckFragment.launchInFragmentScope {
                deckFragment.setData(deck)
            }
            drawWord(current.wordResponse.word)

            // General mode hides the easy/expert switch, its labels, the transcription and the
            // translation, so the switch listener is never attached. Language mode wires the
            // switch so that a user toggle animates and saves the choice.
            if (isGeneralMode) {
                binding.textEasy.isVisible = false
                binding.switchExpert.isVisible = false
                binding.textExpert.isVisible = false
                binding.textTranscription.isVisible = false
                binding.textTranslation.isVisible = false

                binding.layoutAnswerButtons.buttonAnswerStart.setText(R.string.learn_words_general_button_answer_start)
                binding.layoutAnswerButtons.buttonAnswerEnd.setText(R.string.learn_words_general_button_answer_end)
            } else {
                binding.switchExpert.setOnCheckedChangeListener { _, isChecked ->
                    setExpertMode(isChecked, true)
                }
                binding.layoutAnswerButtons.buttonAnswerStart.setText(R.string.learn_words_language_button_answer_start)
                binding.layoutAnswerButtons.buttonAnswerEnd.setText(R.string.learn_words_language_button_answer_end)
            }
        } else {
            // Shown before the redraw starts; LaunchRedrawAction receives this fragment and the
            // new data.
            binding.viewInterceptor.isVisible = true
            LaunchRedrawAction(this, current)()
        }

        if (loadCount == 0) {
            startPostponedEnterTransition()
        }
    }

    /**
     * Every view is rewritten for the given word, and empty fields are cleared and hidden, so
     * nothing from the previous word stays on screen.
     */
    fun drawWord(word: Word) {
        App.crashlytics.log("TabWordsFragment.drawWord: wordId=${word.id}")
        // Resetting the margin first keeps the previous word's centering offset out of the child
        // height measured later.
        binding.textSource.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = sourceMarginTop
        }
        if (word.source.isNotEmpty()) {
            binding.textSource.text = word.source
            binding.textSource.isVisible = true
        } else {
            binding.textSource.text = ""
            binding.textSource.isVisible = false
        }

        if (word.image != null) {
            val imageUrl = word.image.url
            binding.image.load(imageUrl, null)
            binding.image.isVisible = true
        } else {
            binding.image.isVisible = false
        }

        if (word.transcription.isNotEmpty()) {
            binding.textTranscription.text = word.transcription
            binding.textTranscription.isVisible = true
        } else {
            binding.textTranscription.text = ""
            binding.textTranscription.isVisible = false
        }

        if (word.translation.isNotEmpty()) {
            binding.textTranslation.text = word.translation
            binding.textTranslation.isVisible = true
        } else {
            binding.textTranslation.text = ""
            binding.textTranslation.isVisible = false
        }

        // The marker is shown when the word is passed or was learned in another deck; passed=false
        // with no learnedInDeck hides it. General mode uses isGone so the hidden marker frees its
        // space, while language mode uses isInvisible and keeps the space.
        if (isGeneralMode) {
            binding.imageLearned.isGone = !word.passed && word.learnedInDeck == null
        } else {
            binding.imageLearned.isInvisible = !word.passed && word.learnedInDeck == null
        }
        if (word.learnedInDeck != null) {
            binding.textLearnedInDeck.isVisible = true
            binding.textLearnedInDeck.text = getString(
                R.string.learn_words_learned_in_deck,
                word.learnedInDeck.deckName
            )
        } else {
            binding.textLearnedInDeck.isVisible = false
        }

        if (word.audio != null) {
            // The listener captures this word's audio url, and each redraw replaces it. A tap
            // stops audio that is playing; otherwise it marks the indicator as active and plays
            // the url in the view's scope.
            binding.buttonAudio.setOnClickListener {
                val url = word.audio.url
                val playing = audioPlayer?.isPlaying() == true
                if (playing) {
                    stopAudio()
                } else {
                    binding.indicatorAudio.updateIndicator(audioIconColor, true, 0.2f)
                    launchInFragmentViewScope {
                        PlayAudioCoroutine(this@TabWordsFragment, url)()
                    }
                }
            }
            binding.buttonAudio.isVisible = true
            binding.indicatorAudio.isVisible = true
            binding.indicatorAudio.updateIndicator(audioIconColor, false, 0.2f)
        } else {
            binding.buttonAudio.isVisible = false
            binding.indicatorAudio.isVisible = false
        }

        // Centers the word vertically when the content is shorter than the scroll view
        val updateSourcePadding = Runnable {
            // Example: a scroll view 800 px high with a 600 px child gives an offset of 200, so
            // the margin becomes the base plus 100. When the child is as tall as the scroll view
            // or taller, the margin stays at the base.
            if (binding.scrollView.height > binding.scrollViewChild.height) {
                val offset = binding.scrollView.height - binding.scrollViewChild.height
                binding.textSource.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = sourceMarginTop + offset / 2
                }
            }
        }

        // Once the fragment is resumed, doOnLayout runs at once if the child is already laid out
        // and no layout is pending, and otherwise after the next layout. Before that, doOnPreDraw
        // waits for the next draw pass.
        if (lifecycle.currentState >= Lifecycle.State.RESUMED) {
            binding.scrollViewChild.doOnLayout {
                updateSourcePadding.run()
            }
        } else {
            binding.scrollViewChild.doOnPreDraw {
                updateSourcePadding.run()
            }
        }

        if (!isGeneralMode) {
            // null means the choice was never saved, so the switch and views are left as drawn.
            // The restore passes animate=false, so loading a word neither animates nor writes the
            // setting again.
            val isExpert = if (AppPrefs.prefs
                    .contains("is_expert")
            ) AppPrefs.prefs.getBoolean("is_expert", false) else null
            if (isExpert != null) {
                binding.switchExpert.isChecked = isExpert
                setExpertMode(isExpert, false)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        stopAudio()
    }

    /**
     * A missing SEND_ANSWER state counts as NONE, and the answer is sent only in that state, so
     * taps made while a send is in progress are ignored. The start button sends false and the end
     * button sends true.
     */
    private fun onSubmitAnswer(isExpert: Boolean) {
        stopAudio()
        val model = viewModel
        if ((model.states.value[TabWordsViewModel.AnswerAction.SEND_ANSWER] ?: LoadState.NONE) == LoadState.NONE) {
            val value = model.data.value
            if (value != null) {
                model.viewModelScope.launch {
                    model.sendAnswer(value, isExpert)
                }
            }
        }
    }

    private fun setExpertMode(isExpert: Boolean, animate: Boolean) {
        if (animate) {
            val transition = AutoTransition()
            transition.setDuration(200L)
            // The two labels are left out of the transition, so their font swap happens at once
            // while the other views animate.
            transition.excludeTarget(binding.textEasy, true)
            transition.excludeTarget(binding.textExpert, true)
            TransitionManager.beginDelayedTransition(binding.root, transition)
        }

        if (isExpert) {
            binding.textEasy.setFont(R.font.montserrat_regular)
            binding.textExpert.setFont(R.font.montserrat_black)
            binding.textTranscription.isVisible = false
            binding.textTranslation.isVisible = false
        } else {
            binding.textEasy.setFont(R.font.montserrat_black)
            binding.textExpert.setFont(R.font.montserrat_regular)
            // In easy mode visibility follows whether drawWord put text into these views, so an
            // empty transcription or translation stays hidden.
            binding.textTranscription.isVisible = binding.textTranscription.text.isNotEmpty()
            binding.textTranslation.isVisible = binding.textTranslation.text.isNotEmpty()
        }

        // Only a user toggle passes animate=true, so only a change made by the user is saved.
        if (animate) {
            with(AppPrefs.prefs.edit()) {
                putBoolean("is_expert", isExpert)
                apply()
            }
        }
    }

    /**
     * Does nothing unless audio is playing; otherwise it stops the player and sets the indicator
     * back to idle.
     */
    private fun stopAudio() {
        if (audioPlayer?.isPlaying() == true) {
            audioPlayer?.stop()
            binding.indicatorAudio.updateIndicator(audioIconColor, false, 0.2f)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Text sizes are reapplied for each non-null scale while the view is started.
        // collectLatest moves on to the newest scale value.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            AppPrefs.textScale.state.asStateFlow().filterNotNull().collectLatest { scale ->
                binding.textSource.setTextSize(TypedValue.COMPLEX_UNIT_PX, sourceTextSize * scale)
                binding.textTranscription.setTextSize(TypedValue.COMPLEX_UNIT_PX, transcriptionTextSize * scale)
                binding.textTranslation.setTextSize(TypedValue.COMPLEX_UNIT_PX, translationTextSize * scale)
            }
        }

        audioPlayer = AudioExoPlayer(requireContext())

        // Uses the same SEND_ANSWER guard as onSubmitAnswer, so moving to another word is ignored
        // while an answer is being sent.
        binding.imagePreviousWord.setOnClickListener {
            stopAudio()
            val model = viewModel
            if ((model.states.value[TabWordsViewModel.AnswerAction.SEND_ANSWER] ?: LoadState.NONE) == LoadState.NONE) {
                val value = model.data.value
                if (value != null) {
                    model.viewModelScope.launch {
                        model.getPreviousWord(value)
                    }
                }
            }
        }
        binding.imageNextWord.setOnClickListener {
            stopAudio()
            val model = viewModel
            if ((model.states.value[TabWordsViewModel.AnswerAction.SEND_ANSWER] ?: LoadState.NONE) == LoadState.NONE) {
                val value = model.data.value
                if (value != null) {
                    model.viewModelScope.launch {
                        GetNextWordCoroutine(model, value)()
                    }
                }
            }
        }
        binding.layoutAnswerButtons.buttonAnswerStart.setOnClickListener {
            onSubmitAnswer(isExpert = false)
        }
        binding.layoutAnswerButtons.buttonAnswerEnd.setOnClickListener {
            onSubmitAnswer(isExpert = true)
        }
        // Called after the player and all click listeners are in place.
        collectDataViewModel(viewModel)
    }

    override fun clearViews() {}
}
