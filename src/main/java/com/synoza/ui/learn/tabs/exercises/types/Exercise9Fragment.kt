package com.synoza.ui.learn.tabs.exercises.types

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.exercise.listeners.Exercise9AnswerTextWatcher
import app.exercise.listeners.Exercise9ChoiceClickListener
import app.exercise.listeners.Exercise9QuestionClickListener
import app.exercises.jobs.BaseExerciseTypeFragment
import com.google.android.flexbox.FlexboxLayout
import com.synoza.App
import com.synoza.databinding.LayoutAnswerButtonsBinding
import com.synoza.fassaha.R
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise9Data
import com.synoza.models.learn.exercises.Exercise9Data.Answer.AnswerType
import com.synoza.utils.extensions.getColorCompat
import exercise.answer.CorrectAnswerPopup
import exerciseview.ExerciseTitles
import kotlinx.serialization.Serializable
import states.WordState

/**
 * Exercise 9: a text with gaps (written in the text as [word]). The gaps are filled by choosing
 * among the gap words and the extra words (SELECT), or by typing (KEYBOARD); every gap must hold
 * its word. An unknown answer type shows the text with nothing to fill.
 */
class Exercise9Fragment : BaseExerciseTypeFragment(R.layout.fragment_exercise9) {

    @Serializable
    data class Data(
        val exercise: Exercise<Exercise9Data>,
        val learnDeck: LearnDeck,
    )

    /** A piece of the text: plain text, a gap (typed or chosen), or a word to choose. */
    sealed class Chunk {
        class Text(val text: String) : Chunk()

        /** A gap of the text, holding [answer]. */
        abstract class Slot(val answer: String) : Chunk() {
            enum class Status { NORMAL, WRONG }

            var status = Status.NORMAL
            var view: TextView? = null
            abstract val value: String
        }

        /** A gap filled by typing. */
        class Input(answer: String) : Slot(answer) {
            var typedText = ""
            override val value get() = typedText
        }

        /** A gap filled by one of the words to choose. */
        class Gap(answer: String) : Slot(answer) {
            var choice: Choice? = null
            override val value get() = choice?.word.orEmpty()
        }

        /** A word to choose; [gap] is where it was put. */
        class Choice(val word: String) : Chunk() {
            var gap: Gap? = null
            var view: TextView? = null
        }
    }

    private val data: Data by lazy {
        App.json.decodeFromString(Data.serializer(), arguments?.getString("ARG_DATA") ?: "")
    }

    private val chunks = mutableListOf<Chunk>()
    private val choices = mutableListOf<Chunk.Choice>()
    private val slots get() = chunks.filterIsInstance<Chunk.Slot>()

    private lateinit var title: TextView
    private lateinit var layoutQuestion: FlexboxLayout
    private lateinit var layoutChoices: FlexboxLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        postponeEnterTransition(500L)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = view.findViewById(R.id.textTitle)
        layoutQuestion = view.findViewById(R.id.layoutQuestion)
        layoutChoices = view.findViewById(R.id.layoutChoices)
        val examInterceptor = view.findViewById<View>(R.id.viewExamInterceptor)
        bindAnswerButtons(LayoutAnswerButtonsBinding.bind(view.findViewById(R.id.layoutAnswerButtons)), examInterceptor, data.exercise, data.learnDeck)
        if (data.learnDeck.exam?.status?.isFinished == true) examInterceptor.visibility = View.VISIBLE
        title.text = ExerciseTitles.getExerciseTitle(requireContext(), data.exercise)
        deckProgressFragment.update(data.learnDeck, data.exercise)
        exerciseQuestionFragment.setContent(data.exercise.data.question, data.exercise.data.appendix)

        val answer = data.exercise.data.answer
        val direction = if (answer.rtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        layoutQuestion.layoutDirection = direction
        layoutChoices.layoutDirection = direction
        chunks.clear()
        choices.clear()
        chunks += parse(answer.text, answer.answerType)
        chunks.forEach { layoutQuestion.addView(chunkView(it)) }
        if (answer.answerType == AnswerType.SELECT) {
            val words = slots.map { it.answer } + answer.extraWords
            words.shuffled().forEach { word ->
                val choice = Chunk.Choice(word)
                choices += choice
                layoutChoices.addView(wordView(word).also {
                    choice.view = it
                    it.setOnClickListener(Exercise9ChoiceClickListener(this, choice))
                })
            }
        }
        setPlaybackSpeed(playbackSpeed)
        onContentReady()
    }

    /** "Good [morning] to you" gives the text "Good ", a gap for "morning" and the text " to you". */
    private fun parse(text: String, type: AnswerType): List<Chunk> {
        val result = mutableListOf<Chunk>()
        var rest = text
        while (rest.isNotEmpty()) {
            val open = rest.indexOf('[')
            val close = if (open < 0) -1 else rest.indexOf(']', open)
            if (open < 0 || close < 0) {
                result += Chunk.Text(rest)
                break
            }
            if (open > 0) result += Chunk.Text(rest.substring(0, open))
            val word = rest.substring(open + 1, close)
            result += when (type) {
                AnswerType.SELECT -> Chunk.Gap(word)
                AnswerType.KEYBOARD -> Chunk.Input(word)
                AnswerType.UNKNOWN -> Chunk.Text(word)
            }
            rest = rest.substring(close + 1)
        }
        return result
    }

    private fun wordView(text: String) = TextView(requireContext()).apply {
        this.text = text
        setPadding(16, 8, 16, 8)
        setTextColor(getColorCompat(WordState.NORMAL.textColor))
        setBackgroundResource(R.color.exercise8_word_background_normal)
        layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { setMargins(8, 8, 8, 8) }
    }

    private fun chunkView(chunk: Chunk): View = when (chunk) {
        is Chunk.Text -> TextView(requireContext()).apply { text = chunk.text }
        is Chunk.Input -> EditText(requireContext()).apply {
            minEms = chunk.answer.length.coerceAtLeast(3)
            gravity = Gravity.CENTER
            setSingleLine()
            addTextChangedListener(Exercise9AnswerTextWatcher(chunk, this@Exercise9Fragment))
            chunk.view = this
        }
        is Chunk.Gap -> wordView(EMPTY_GAP).also { chunk.view = it }
        is Chunk.Choice -> wordView(chunk.word)
        else -> wordView(EMPTY_GAP)
    }

    /**
     * A word to choose goes into the first empty gap ([isCorrect] true, a tap on the word), or a
     * chosen word goes back out of its gap ([isCorrect] false, a tap on the gap).
     */
    fun onChoiceClicked(choice: Chunk.Choice, isCorrect: Boolean) {
        if (isCorrect) {
            if (choice.gap != null) return
            val gap = slots.filterIsInstance<Chunk.Gap>().firstOrNull { it.choice == null } ?: return
            gap.choice = choice
            choice.gap = gap
            choice.view?.visibility = View.INVISIBLE
            gap.view?.text = choice.word
            gap.view?.setOnClickListener(Exercise9QuestionClickListener(this, choice))
            updateSlotStatus(gap, Chunk.Slot.Status.NORMAL)
        } else {
            val gap = choice.gap ?: return
            gap.choice = null
            choice.gap = null
            choice.view?.visibility = View.VISIBLE
            gap.view?.text = EMPTY_GAP
            gap.view?.setOnClickListener(null)
            updateSlotStatus(gap, Chunk.Slot.Status.NORMAL)
        }
    }

    /** A gap shows its status: a wrong word in the wrong word's colours until it changes. */
    fun updateSlotStatus(slot: Chunk.Slot, status: Chunk.Slot.Status) {
        slot.status = status
        val state = if (status == Chunk.Slot.Status.WRONG) WordState.WRONG else WordState.NORMAL
        slot.view?.setTextColor(getColorCompat(state.textColor))
    }

    override val answerResult: Boolean?
        get() {
            exerciseQuestionFragment.reset()
            // An empty gap gets no verdict: the learner is asked to fill every gap first.
            if (slots.any { it.value.isBlank() }) {
                learnScreen.showDialog(getString(R.string.exercises_title_type3and5_choose_answer))
                return null
            }
            slots.forEach { updateSlotStatus(it, if (it.value.trim().equals(it.answer, ignoreCase = true)) Chunk.Slot.Status.NORMAL else Chunk.Slot.Status.WRONG) }
            return slots.none { it.status == Chunk.Slot.Status.WRONG }
        }

    override fun onLastExerciseFinished() {
        // The text with its gaps filled in.
        val answer = chunks.joinToString("") { if (it is Chunk.Slot) it.answer else (it as? Chunk.Text)?.text.orEmpty() }
        learnScreen.showPopup(CorrectAnswerPopup(answer, Gravity.CENTER_HORIZONTAL or Gravity.TOP) {
            viewModel.goToNextExercise(isRepeat = false, isCorrectAnswer = false)
        })
    }

    override fun setPlaybackSpeed(speed: Float) {
        if (!::title.isInitialized) return
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * speed)
        (0 until layoutQuestion.childCount).map { layoutQuestion.getChildAt(it) }.plus((0 until layoutChoices.childCount).map { layoutChoices.getChildAt(it) })
            .filterIsInstance<TextView>().forEach { it.setTextSize(TypedValue.COMPLEX_UNIT_PX, answerTextSize * speed) }
    }

    private companion object {
        const val EMPTY_GAP = "_____"
    }
}
