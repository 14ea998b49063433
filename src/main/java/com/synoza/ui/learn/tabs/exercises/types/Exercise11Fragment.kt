/*
 * A screen for one exercise whose answer is chosen from texts, images or audios, or typed.
 * onViewCreated builds the choice views for the answer type and records them in choiceItems by
 * their list index. It also restores the chosen index after recreation. onChoiceSelected updates
 * that index and the highlights. answerResult turns the typed text or the chosen index into true,
 * false or null (no verdict). onLastExerciseFinished shows the right answers, and setPlaybackSpeed
 * scales the text sizes.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.exercise.listeners.Exercise11ClearAction
import app.exercise.listeners.Exercise11LayoutListener
import app.exercise.listeners.Exercise11SelectAction
import app.exercises.jobs.BaseExerciseTypeFragment
import com.google.android.material.button.MaterialButton
import com.synoza.App
import com.synoza.databinding.FragmentExercise11Binding
import com.synoza.fassaha.R
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise11Data
import com.synoza.models.learn.exercises.Exercise11Data.Answer.AnswerType
import com.synoza.views.AudioView
import com.synoza.views.GlideImageView
import exercise.answer.CorrectAnswerPopup
import exerciseview.ExerciseTitles
import extensions.viewBinding
import kotlinx.serialization.Serializable

/**
 * Exercise 11: one answer to choose among texts, images or audios, or an answer to type. An
 * unknown answer type shows the question with nothing to answer.
 */
class Exercise11Fragment : BaseExerciseTypeFragment(R.layout.fragment_exercise11) {

    /**
     * The exercise and its deck reach the fragment as JSON under the argument key ARG_DATA and are
     * decoded on first use.
     */
    @Serializable
    data class Data(
        val exercise: Exercise<Exercise11Data>,
        val learnDeck: LearnDeck,
    )

    /** A choice on the screen: [button] chooses it, [highlight] shows it chosen. */
    sealed class ChoiceItem(val button: View, val highlight: View) {
        /**
         * The chosen item is activated and fully opaque. Every other item is drawn at 60% opacity.
         */
        fun setSelected(selected: Boolean) {
            highlight.isActivated = selected
            highlight.alpha = if (selected) 1f else 0.6f
        }

        /**
         * A text choice uses the same button both to choose and to show that it is chosen.
         */
        class TextChoiceItem(button: MaterialButton) : ChoiceItem(button, button)

        /**
         * The frame takes the tap, while the image inside it shows the chosen state.
         */
        class ImageChoiceItem(frame: FrameLayout, image: GlideImageView) : ChoiceItem(frame, image) {
            companion object {
                /** A square image of [size] px added to [parent]; a tap runs [onClick]. */
                fun inflate(
                    inflater: LayoutInflater,
                    parent: ViewGroup,
                    answer: Exercise11Data.Answer.ImageAnswer,
                    size: Int,
                    onClick: () -> Unit
                ): ImageChoiceItem {
                    val frame = FrameLayout(inflater.context)
                    val image = GlideImageView(inflater.context, null)
                    // The image fills a size-by-size square. The frame gets the same size plus an
                    // 8 px margin on each side.
                    frame.addView(image, FrameLayout.LayoutParams(size, size))
                    parent.addView(frame, ViewGroup.MarginLayoutParams(size, size).apply { setMargins(8, 8, 8, 8) })
                    image.load(answer.answer.url)
                    frame.setOnClickListener { onClick() }
                    // A new image starts dimmed, the same as any other unchosen item.
                    return ImageChoiceItem(frame, image).also { it.setSelected(false) }
                }
            }
        }

        /**
         * For audio, only the numbered button chooses, while the whole row, player included, is
         * highlighted.
         */
        class AudioChoiceItem(row: LinearLayout, button: MaterialButton) : ChoiceItem(button, row)
    }

    /**
     * This is decoded lazily, so arguments must already be set when the view is built.
     */
    val data: Data by lazy {
        App.json.decodeFromString(Data.serializer(), arguments?.getString("ARG_DATA") ?: "")
    }

    /**
     * viewBinding builds the FragmentExercise11Binding from the fragment's view with bind.
     */
    val binding by viewBinding(FragmentExercise11Binding::bind)

    /** The choices by their index in the answer's list. */
    val choiceItems = linkedMapOf<Int, ChoiceItem>()
    /**
     * null means nothing is chosen. Bundles store this as -1.
     */
    private var selectedIndex: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The enter transition waits for the content, but for no more than 500 ms.
        postponeEnterTransition(500L)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new view gets fresh choice items, so the items bound to a destroyed view are
        // dropped.
        choiceItems.clear()
        // The saved -1 and a missing state both become null. For example, a saved 2 restores
        // choice 2, while a saved -1 gives null.
        selectedIndex = savedInstanceState?.getInt(SELECTED, -1)?.takeIf { it >= 0 }
        bindAnswerButtons(binding.layoutAnswerButtons, binding.viewExamInterceptor, data.exercise, data.learnDeck)
        // For a finished exam, the interceptor view is shown over the answer area.
        if (data.learnDeck.exam?.status?.isFinished == true) binding.viewExamInterceptor.visibility = View.VISIBLE
        binding.textTitle.text = ExerciseTitles.getExerciseTitle(requireContext(), data.exercise)
        deckProgressFragment.update(data.learnDeck, data.exercise)
        exerciseQuestionFragment.setContent(data.exercise.data.question, data.exercise.data.appendix)

        val answer = data.exercise.data.answer
        when (answer.type) {
            AnswerType.SELECT_TEXT -> {
                binding.layoutSelectText.isVisible = true
                // index is the position in selectText. answerResult later reads selectText with
                // the same index.
                answer.selectText.forEachIndexed { index, text ->
                    val button = MaterialButton(requireContext()).apply {
                        this.text = text.answer
                        isAllCaps = false
                        setOnClickListener { Exercise11SelectAction(this@Exercise11Fragment, index)() }
                    }
                    binding.layoutSelectText.addView(button)
                    choiceItems[index] = ChoiceItem.TextChoiceItem(button)
                }
            }
            AnswerType.SELECT_IMAGE -> {
                // No image views are created in this branch. Their layout depends on the width of
                // layoutSelectImage.
                binding.layoutSelectImage.isVisible = true
                // Two images a row: their size comes with the layout's width.
                binding.layoutSelectImage.addOnLayoutChangeListener(Exercise11LayoutListener(this))
            }
            AnswerType.SELECT_AUDIO -> {
                binding.layoutSelectAudio.isVisible = true
                answer.selectAudio.forEachIndexed { index, audio ->
                    val row = LinearLayout(requireContext()).apply { orientation = LinearLayout.HORIZONTAL }
                    // The player is inflated with row as the parent only for its layout params.
                    // Its width of 0 with weight 1 lets it take whatever the number button leaves
                    // free.
                    val player = layoutInflater.inflate(R.layout.item_correct_answer_audio, row, false) as AudioView
                    row.addView(player, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                    player.bind(viewLifecycleOwner.lifecycle, audio.answer)
                    val button = MaterialButton(requireContext()).apply {
                        // The buttons are labelled from 1: the first audio gets "1".
                        text = (index + 1).toString()
                        setOnClickListener { Exercise11SelectAction(this@Exercise11Fragment, index)() }
                    }
                    row.addView(button)
                    binding.layoutSelectAudio.addView(row)
                    choiceItems[index] = ChoiceItem.AudioChoiceItem(row, button)
                }
            }
            AnswerType.KEYBOARD -> binding.editKeyboard.isVisible = true
            AnswerType.UNKNOWN -> Unit
        }
        // This reapplies the restored choice to the new views, so after rotation the same item
        // stays highlighted.
        choiceItems.forEach { (index, item) -> item.setSelected(index == selectedIndex) }
        // New views start at the current text scale.
        setPlaybackSpeed(playbackSpeed)
        onContentReady()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // -1 stands for "none", because a Bundle int cannot hold null.
        outState.putInt(SELECTED, selectedIndex ?: -1)
    }

    /** The choice [index] is chosen (the one chosen before no longer is). */
    fun onChoiceSelected(index: Int) {
        selectedIndex = index
        // Every item is updated, so only one item is ever highlighted.
        choiceItems.forEach { (i, item) -> item.setSelected(i == index) }
    }

    override val answerResult: Boolean?
        get() {
            // The question fragment is reset before each check.
            exerciseQuestionFragment.reset()
            val answer = data.exercise.data.answer
            if (answer.type == AnswerType.KEYBOARD) {
                // Both sides are trimmed and compared ignoring case, so " Paris " matches "paris".
                val typed = binding.editKeyboard.text.toString().trim()
                if (typed.isEmpty()) {
                    learnScreen.showDialog(getString(R.string.exercises_title_type3and5_choose_answer))
                    // null gives no verdict: the learner is asked to answer first.
                    return null
                }
                return typed.equals(answer.keyboard.trim(), ignoreCase = true)
            }
            val index = selectedIndex
            if (index == null) {
                learnScreen.showDialog(getString(R.string.exercises_title_type3and5_choose_answer))
                return null
            }
            return when (answer.type) {
                AnswerType.SELECT_TEXT -> answer.selectText[index].let { text ->
                    // A wrong text answer may say why.
                    if (!text.right && text.comment.isNotBlank()) showMessageDialog(text.comment) {}
                    text.right
                }
                // The chosen index is read from the list of the current answer type.
                AnswerType.SELECT_IMAGE -> answer.selectImage[index].right
                AnswerType.SELECT_AUDIO -> answer.selectAudio[index].right
                else -> null
            }
        }

    override fun onLastExerciseFinished() {
        val answer = data.exercise.data.answer
        // This runs when the popup is dismissed and moves on with isCorrectAnswer false.
        val next = { viewModel.goToNextExercise(isRepeat = false, isCorrectAnswer = false) }
        val popup = when (answer.type) {
            // The text popup joins all right answers. For example, if "a" and "c" are right, it
            // shows "a, c".
            AnswerType.SELECT_TEXT -> CorrectAnswerPopup(answer.selectText.filter { it.right }.joinToString(", ") { it.answer }, Gravity.CENTER_HORIZONTAL or Gravity.TOP, onDismissListener = next)
            AnswerType.SELECT_IMAGE -> CorrectAnswerPopup(correctUrls = answer.selectImage.filter { it.right }.map { it.answer }, onDismissListener = next)
            AnswerType.SELECT_AUDIO -> CorrectAnswerPopup(audioUrls = answer.selectAudio.filter { it.right }.map { it.answer }, onDismissListener = next)
            else -> CorrectAnswerPopup(answer.keyboard, Gravity.CENTER_HORIZONTAL or Gravity.TOP, onDismissListener = next)
        }
        // The popup for an unknown type falls back to the keyboard answer.
        learnScreen.showPopup(popup)
    }

    override fun setPlaybackSpeed(speed: Float) {
        // Before the view exists or after it is destroyed, binding cannot be read, so the call
        // does nothing.
        if (view == null) return
        // The sizes are in px and scale with speed. For example, a title of 40 px at speed 1.5
        // becomes 60 px.
        binding.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * speed)
        binding.editKeyboard.setTextSize(TypedValue.COMPLEX_UNIT_PX, answerTextSize * speed)
        // Only text choices are resized. The audio number buttons and the images keep their size.
        choiceItems.values.filterIsInstance<ChoiceItem.TextChoiceItem>()
            .forEach { (it.button as MaterialButton).setTextSize(TypedValue.COMPLEX_UNIT_PX, answerTextSize * speed) }
    }

    private companion object {
        /**
         * This is the Bundle key for the chosen index, read in onViewCreated and written in
         * onSaveInstanceState.
         */
        const val SELECTED = "selected"
    }
}
