/*
 * Runs a matching exercise. The first and second words of each answer pair are shuffled into two
 * columns of tappable views, one on each side of a vertical line, and the user picks one word from
 * each column. A correct pick goes through addWordAnswer, which takes both words out of their
 * column lists and re-chains the columns with arrangeWords. It then pins the pair as a new row
 * below a barrier that tracks each column's last word. A wrong pick shows both words in the wrong
 * state through setWordState. The column lists, rows, colors, animators and posted runnables are
 * shared state: onDestroyView clears it, and onSaveInstanceState plus onViewCreated replay matched
 * pairs after recreation.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.doOnLayout
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.exercises.jobs.BaseExerciseTypeFragment
import com.google.android.material.button.MaterialButton
import com.synoza.App
import com.synoza.databinding.FragmentExercise8Binding
import com.synoza.fassaha.R
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise8Data
import com.synoza.utils.extensions.getColorCompat
import com.synoza.views.ArabicTextView
import extensions.viewBinding
import ui.helpers.dpToPxFragment as dpToPxFromFragment
import ui.helpers.launchInFragmentViewScope
import kotlinx.coroutines.delay
import kotlinx.serialization.Serializable
import app.exercise.listeners.WordStateResetRunnable
import states.WordState
import exerciseview.ExerciseTitles
import kotlin.math.max

class Exercise8Fragment :
    BaseExerciseTypeFragment(R.layout.fragment_exercise8) {

    private val binding by viewBinding(FragmentExercise8Binding::bind)
    /**
     * Decoded lazily on first access from the "ARG_DATA" argument string, so every later read
     * reuses the same parsed exercise and deck.
     */
    private val data by lazy {
        App.json.decodeFromString(
            Data.serializer(),
            arguments?.getString("ARG_DATA")
                ?: ""
        )
    }

    /**
     * Unmatched words of the start-side column, in display order; addWordAnswer removes words from
     * here once they are matched.
     */
    private val topWords = ArrayList<TextView>()
    /**
     * Unmatched words of the end-side column, kept in the same way as topWords.
     */
    private val bottomWords = ArrayList<TextView>()
    /**
     * Each matched pair as separator view, start word and end word, with the newest pair at index
     * 0.
     */
    private val answerRows = ArrayList<Triple<View, TextView, TextView>>()
    /**
     * Color resource id last applied to each word's background, read by setWordState as the start
     * color of its next animation.
     */
    private val backgroundColors = LinkedHashMap<TextView, Int>()
    private val animators = LinkedHashMap<TextView, Animator>()
    /**
     * Reset runnables posted for words in the wrong state, kept so that a later state change or
     * onDestroyView can remove them.
     */
    private val pendingRunnables = LinkedHashMap<TextView, Runnable?>()

    private var selectedTop: TextView? = null
    private var selectedBottom: TextView? = null

    private val animDuration = 500L
    private val colorDuration = 300L
    private val wrongDelay = 1000L

    @Serializable
    data class Data(
        val exercise: Exercise<Exercise8Data>,
        val learnDeck: LearnDeck,
    )

    /**
     * Every read notifies exerciseQuestionFragment first, then reports true only when the number
     * of matched rows equals the number of answer pairs.
     */
    override val answerResult: Boolean? get() {
        exerciseQuestionFragment.onAnswerChecked()
        return answerRows.size == data.exercise.data.answer.pairs.size
    }

    /**
     * Scales the title and every word, matched or not, from the base sizes titleTextSize and
     * answerTextSize rather than from the current size, so repeated calls do not compound.
     */
    override fun setPlaybackSpeed(multiplier: Float) {
        binding.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * multiplier)
        topWords.forEach { it.setTextSize(TypedValue.COMPLEX_UNIT_PX, answerTextSize * multiplier) }
        bottomWords.forEach { it.setTextSize(TypedValue.COMPLEX_UNIT_PX, answerTextSize * multiplier) }
        answerRows.forEach {
            it.second.setTextSize(TypedValue.COMPLEX_UNIT_PX, answerTextSize * multiplier)
            it.third.setTextSize(TypedValue.COMPLEX_UNIT_PX, answerTextSize * multiplier)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Holds the enter transition for at most 500 ms; onViewCreated releases it after the words
        // are built.
        postponeEnterTransition(500L)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        // These collections hold views of the destroyed hierarchy, and onViewCreated appends to
        // them. Without clearing, a recreated view would mix old and new words.
        super.onDestroyView()
        topWords.clear()
        bottomWords.clear()
        answerRows.clear()
        // Animators and posted runnables are stopped before their maps are cleared, so none can
        // still touch a removed word.
        animators.values.forEach { it.cancel() }
        pendingRunnables.forEach { (word, runnable) -> word.removeCallbacks(runnable) }
        animators.clear()
        pendingRunnables.clear()
        backgroundColors.clear()
        selectedTop = null
        selectedBottom = null
    }

    private fun addWordAnswer(top: TextView, bottom: TextView, animate: Boolean) {
        val question = data.exercise.data
        // Clearing both selections and dropping the click listeners keeps a matched pair from
        // being picked again.
        selectedTop = null
        selectedBottom = null

        top.setOnClickListener(null)
        bottom.setOnClickListener(null)
        top.isClickable = false
        bottom.isClickable = false

        if (animate) {
            val root = binding.root
            val transitionSet = TransitionSet().apply {
                setOrdering(TransitionSet.ORDERING_TOGETHER)
                setDuration(animDuration)
                addTransition(Fade(Fade.OUT))
                addTransition(
                    ChangeBounds().apply { setInterpolator(OvershootInterpolator(1.5f)) }
                )
                addTransition(Fade(Fade.IN))
            }
            // The delayed transition captures the layout before the constraint changes below, so
            // the fade and overshoot bounds change animate the move together over animDuration.
            TransitionManager.beginDelayedTransition(root, transitionSet)
        }

        // The barrier follows the last word of each column
        binding.barrierWordsBottom.removeView(topWords.last())
        // Both calls run before the lists shrink, so they detach whatever views are currently last
        // in each column, including the matched words themselves when they were last.
        binding.barrierWordsBottom.removeView(bottomWords.last())

        topWords.remove(top)
        bottomWords.remove(bottom)

        arrangeWords(true)
        arrangeWords(false)

        // The barrier then references the new last word of each column; an emptied column adds
        // nothing.
        topWords.lastOrNull()?.let { binding.barrierWordsBottom.addView(it) }
        bottomWords.lastOrNull()?.let { binding.barrierWordsBottom.addView(it) }

        // The row fits the taller word plus 13 dp above and below. Example: heights 40 px and 52
        // px at density 2 give 52 + 26 * 2 = 104 px.
        val rowHeight = max(top.height, bottom.height) + dpToPxFromFragment(13) * 2

        val separator = View(requireContext()).apply {
            id = ViewCompat.generateViewId()
            setBackgroundResource(R.color.md_white_1000)
        }
        binding.layoutWords.addView(
            separator,
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, rowHeight)
        )

        // Inserting at index 0 places the newest pair directly under the barrier and pushes older
        // rows down.
        answerRows.add(0, Triple(separator, top, bottom))

        var previousViewId = binding.barrierWordsBottom.id
        val set = ConstraintSet()
        set.clone(binding.layoutWords)

        var weight = 1f

        // Only vertical constraints change here. The matched words keep the horizontal constraints
        // arrangeWords gave them, so each stays in its own column and is centered on its
        // separator.
        answerRows.forEachIndexed { index, (sep, t, bt) ->
            val topPadding = if (index == 0) dpToPxFromFragment(10) else 0

            set.connect(sep.id, ConstraintSet.TOP, previousViewId, ConstraintSet.BOTTOM, topPadding)
            set.connect(t.id, ConstraintSet.TOP, sep.id, ConstraintSet.TOP, 0)
            set.connect(t.id, ConstraintSet.BOTTOM, sep.id, ConstraintSet.BOTTOM)
            set.connect(bt.id, ConstraintSet.TOP, sep.id, ConstraintSet.TOP, 0)
            set.connect(bt.id, ConstraintSet.BOTTOM, sep.id, ConstraintSet.BOTTOM)

            set.getConstraint(t.id).layout.verticalWeight = weight
            set.getConstraint(bt.id).layout.verticalWeight = weight

            // Weights grow per row: 1 for index 0, 1.01 for index 1, 1.02 for index 2, and so on.
            weight += 0.01f

            previousViewId = sep.id
        }

        set.applyTo(binding.layoutWords)

        if (animate) {
            // Matched pairs are dimmed to 0.3 alpha until every pair is found.
            top.animate().setDuration(animDuration).alpha(0.3f)
            bottom.animate().setDuration(animDuration).alpha(0.3f)
        } else {
            top.alpha = 0.3f
            bottom.alpha = 0.3f
        }

        // All pairs are matched, so the check button is enabled and every row is brought back to
        // full opacity.
        if (answerRows.size == question.answer.pairs.size) {
            (binding.layoutAnswerButtons.buttonCheck as MaterialButton).isEnabled = true

            launchInFragmentViewScope {
                // When animating, the wait lets the row transition finish before the fade back in
                // starts.
                if (animate) delay(animDuration)

                answerRows.forEach { (_, t, bt) ->
                    if (animate) {
                        t.animate().setDuration(animDuration).alpha(1f)
                        bt.animate().setDuration(animDuration).alpha(1f)
                    } else {
                        t.alpha = 1f
                        bt.alpha = 1f
                    }
                }
            }
        }
    }

    private fun addWordButtons(words: List<String>, isTop: Boolean) {
        val question = data.exercise.data

        words.forEach { text ->
            val word = (layoutInflater.inflate(R.layout.item_exercise8_word, binding.layoutWords, false) as ArabicTextView).also { view ->
                view.id = ViewCompat.generateViewId()
                view.text = text
                view.setOnClickListener {
                    if (isTop) {
                        // Tapping the already selected word in a column deselects it; tapping
                        // another word in the same column moves the selection there.
                        if (selectedTop == view) {
                            selectedTop = null
                            setWordState(view, WordState.NORMAL, true)
                            return@setOnClickListener
                        }
                        selectedTop?.let {
                            setWordState(it, WordState.NORMAL, true)
                        }
                        selectedTop = view
                    } else {
                        if (selectedBottom == view) {
                            selectedBottom = null
                            setWordState(view, WordState.NORMAL, true)
                            return@setOnClickListener
                        }
                        selectedBottom?.let {
                            setWordState(it, WordState.NORMAL, true)
                        }
                        selectedBottom = view
                    }
                    // Example with pairs [x, y] and [x, w], picking x and w: the first pair
                    // starting with x is [x, y] and y is not w, but the first pair ending with w
                    // is [x, w], so the pick counts as correct.
                    if (selectedTop != null && selectedBottom != null) {
                        // Checked against the first pair starting with the top word, then the first pair ending with the bottom word
                        var correctPair = question.answer.pairs.firstOrNull {
                            it[0] == selectedTop!!.text.toString()
                        }?.let { it[1] == selectedBottom!!.text.toString() } ?: false
                        if (!correctPair) {
                            question.answer.pairs.firstOrNull {
                                it[1] == selectedBottom!!.text.toString()
                            }?.let { correctPair = it[0] == selectedTop!!.text.toString() }
                        }
                        if (correctPair) {
                            // Only the word just tapped is switched here; the other word was
                            // already set to SELECTED when it was picked.
                            setWordState(view, WordState.SELECTED, true)
                            addWordAnswer(selectedTop!!, selectedBottom!!, true)
                        } else {
                            // A wrong pick clears both selections, so the next attempt starts with
                            // nothing selected.
                            setWordState(selectedTop!!, WordState.WRONG, true)
                            setWordState(selectedBottom!!, WordState.WRONG, true)
                            selectedTop = null
                            selectedBottom = null
                        }
                    } else {
                        setWordState(view, WordState.SELECTED, true)
                    }
                }
                // Added without constraints; arrangeWords places all words of the column after the
                // loop.
                binding.layoutWords.addView(view)
            }
            (if (isTop) topWords else bottomWords).add(word)
            // setWordState reads this entry with !!, so every word needs a starting color before
            // it is first tapped.
            backgroundColors[word] = R.color.exercise8_word_background_normal
        }
        arrangeWords(isTop)
    }

    private fun arrangeWords(isTop: Boolean) {
        val set = ConstraintSet()
        // Cloning keeps the answer-row constraints set by addWordAnswer; only this column's words
        // are reconnected.
        set.clone(binding.layoutWords)
        var previousViewId = 0
        for (word in if (isTop) topWords else bottomWords) {
            if (previousViewId == 0) {
                // ConstraintSet.PARENT_ID is 0, so the first word of the column is pinned to the
                // top of the parent and each later word is chained under the one before it.
                set.connect(
                    word.id,
                    ConstraintSet.TOP,
                    previousViewId,
                    ConstraintSet.TOP,
                )
            } else {
                set.connect(
                    word.id,
                    ConstraintSet.TOP,
                    previousViewId,
                    ConstraintSet.BOTTOM,
                )
            }
            // The start-side column spans from the parent start to the vertical line; the end-side
            // column spans from the line to the parent end.
            if (isTop) {
                set.connect(
                    word.id,
                    ConstraintSet.START,
                    0,
                    ConstraintSet.START,
                )
                set.connect(
                    word.id,
                    ConstraintSet.END,
                    binding.viewVerticalLine.id,
                    ConstraintSet.START,
                )
            } else {
                set.connect(
                    word.id,
                    ConstraintSet.START,
                    binding.viewVerticalLine.id,
                    ConstraintSet.END,
                )
                set.connect(
                    word.id,
                    ConstraintSet.END,
                    0,
                    ConstraintSet.END,
                )
            }
            previousViewId = word.id
        }
        set.applyTo(binding.layoutWords)
    }

    internal fun setWordState(word: TextView, state: WordState, animate: Boolean) {
        word.setTextColor(getColorCompat(state.textColor))
        // Mutating keeps the color change on this word's background and off other views loaded
        // from the same drawable. The cast expects a ripple whose second layer is a
        // GradientDrawable.
        val drawable = word.background.mutate() as RippleDrawable

        val background =
            (drawable.getDrawable(1) as GradientDrawable)

        val startGradientColor = getColorCompat(backgroundColors[word]!!)
        val endGradientColor = getColorCompat(state.backgroundColor)

        // Any running color animation is cancelled first, so two animators never write to the same
        // background.
        animators[word]?.cancel()

        if (animate) {
            animators[word] =
                ValueAnimator.ofArgb(startGradientColor, endGradientColor)
                    .apply {
                        addUpdateListener {
                            background.setColor(it.animatedValue as Int)
                        }
                        interpolator = LinearInterpolator()
                        setDuration(colorDuration)
                        start()
                    }
        } else {
            background.setColor(endGradientColor)
        }

        // The target color is stored right away, so the next change starts from this state's
        // color.
        backgroundColors[word] = state.backgroundColor

        // Any reset still pending from an earlier wrong state is removed, so it cannot override
        // the state just set.
        word.removeCallbacks(pendingRunnables[word])
        pendingRunnables[word] = null

        if (state == WordState.WRONG) {
            // After wrongDelay (1000 ms) a WordStateResetRunnable runs for this word, unless a
            // later call removes it first.
            pendingRunnables[word] = WordStateResetRunnable(this, word)
            word.postDelayed(pendingRunnables[word], wrongDelay)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both lists follow answerRows order, newest pair first, and each index holds one pair's
        // start and end word.
        outState.putStringArrayList("bottomStartWords", ArrayList<String>(answerRows.map {
            it.second.text.toString()
        }))
        outState.putStringArrayList("bottomEndWords", ArrayList<String>(answerRows.map {
            it.third.text.toString()
        }))
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupAnswerButtons(
            binding.layoutAnswerButtons,
            binding.viewExamInterceptor,
            data.exercise,
            data.learnDeck,
        )
        // For a finished exam the interceptor view is shown over the exercise.
        if (data.learnDeck.exam?.status?.isFinished == true) {
            binding.viewExamInterceptor.visibility = View.VISIBLE
        }
        binding.textTitle.text =
            ExerciseTitles.getExerciseTitle(requireContext(), data.exercise)
        deckProgressFragment.showProgress(data.learnDeck, data.exercise)
        val question = data.exercise.data.question
        exerciseQuestionFragment.setQuestion(question, data.exercise.data.appendix)
        (binding.layoutAnswerButtons.buttonCheck as MaterialButton).isEnabled = false
        // Each column is shuffled on its own, so a word's partner is usually on a different line.
        val topWordList = data.exercise.data.answer.pairs.map { it[0] }.shuffled()
        val bottomWordList = data.exercise.data.answer.pairs.map { it[1] }.shuffled()
        addWordButtons(topWordList, true)
        addWordButtons(bottomWordList, false)
        // The barrier starts with the last word of each column; addWordAnswer updates it as words
        // leave.
        topWords.lastOrNull()?.let { binding.barrierWordsBottom.addView(it) }
        bottomWords.lastOrNull()?.let { binding.barrierWordsBottom.addView(it) }

        savedInstanceState?.let {
            val bottomStartWords = it.getStringArrayList("bottomStartWords")!!
            val bottomEndWords = it.getStringArrayList("bottomEndWords")!!
            // Reversing replays the oldest pair first. Example: matched A then B gives saved rows
            // [B, A], replay order A, B, and insertion at index 0 rebuilds [B, A].
            val words = bottomStartWords.zip(bottomEndWords).reversed()
            // Restored pairs need measured word heights
            binding.root.doOnLayout {
                words.forEach { (start, end) ->
                    try {
                        val top =
                            topWords.first {
                                it.text.toString() == start
                            }
                        val bottom =
                            bottomWords.first {
                                it.text.toString() == end
                            }
                        setWordState(top, WordState.SELECTED, false)
                        setWordState(bottom, WordState.SELECTED, false)
                        addWordAnswer(top, bottom, false)
                    } catch (e: Exception) {
                    }
                }
            }
        }
        // Text sizes are applied after all word views exist, so the current playbackSpeed reaches
        // every word.
        updateTextSize(playbackSpeed)
        startPostponedEnterTransition()
    }

    override fun onLastExerciseFinished() {
    }
}
