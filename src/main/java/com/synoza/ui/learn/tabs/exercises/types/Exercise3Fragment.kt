/*
 * Shows an exercise in which the user builds an ordered list of words and checks it against the
 * exercise's stored answer words. The exercise and its deck arrive as one JSON argument, which is
 * decoded lazily into Data. onViewCreated sets up the shared answer buttons, title, deck progress
 * and question, then fills the word view from saved state or from the exercise. answerResult gives
 * the verdict, and onLastExerciseFinished shows the correct sentence before the screen moves on.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.exercises.jobs.BaseExerciseTypeFragment
import com.synoza.App
import com.synoza.fassaha.R
import com.synoza.databinding.FragmentExercise3and5Binding
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise3Data
import com.synoza.ui.learn.tabs.exercises.types.views.Exercise3And5View
import kotlinx.serialization.Serializable
import exercise.answer.CorrectAnswerPopup
import exerciseview.ExerciseTitles
import viewbinding.viewBindings

class Exercise3Fragment : BaseExerciseTypeFragment(R.layout.fragment_exercise3and5) {
    /**
     * Shape of the JSON string passed under the ARG_DATA argument; its field names must match what
     * the sender serializes.
     */
    @Serializable
    private data class Data(
        val exercise: Exercise<Exercise3Data>,
        val learnDeck: LearnDeck
    )

    override fun setPlaybackSpeed(value: Float) {
        /**
         * Scales both base sizes by the factor, e.g. a titleTextSize of 20 px with value 1.5 gives
         * 30 px.
         */
        binding.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * value)
        binding.exerciseView.setTextSize(answerTextSize * value)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        postponeEnterTransition(500L)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both lists are stored so the words already placed in the answer survive recreation; a
        // Bundle takes an ArrayList, hence the copy.
        outState.putStringArrayList("answer", ArrayList(binding.exerciseView.answerWords))
        outState.putStringArrayList("input", ArrayList(binding.exerciseView.inputWords))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindAnswerButtons(binding.layoutAnswerButtons, binding.viewExamInterceptor, data.exercise, data.learnDeck)
        if (data.learnDeck.exam?.status?.isFinished == true) {
            binding.viewExamInterceptor.visibility = View.VISIBLE
        }
        binding.titleView.text = ExerciseTitles.getExerciseTitle(requireContext(), data.exercise)
        deckProgressFragment.update(data.learnDeck, data.exercise)
        exerciseQuestionFragment.setContent(data.exercise.data.question, data.exercise.data.appendix)

        // Without saved state the answer starts empty and the input holds every word from the
        // exercise; each saved list replaces its own default independently.
        var answerWords = emptyList<String>()
        var inputWords = data.exercise.data.answer.inputWords
        savedInstanceState?.apply {
            getStringArrayList("answer")?.let { answerWords = it.toList() }
            getStringArrayList("input")?.let { inputWords = it.toList() }
        }

        val alignment = if (data.exercise.data.answer.alignRight) Exercise3And5View.Alignment.RIGHT else Exercise3And5View.Alignment.LEFT
        binding.exerciseView.setAnswers(alignment, true, getString(R.string.exercise3_empty_answer), answerWords, inputWords)

        onContentReady()
    }

    override val answerResult: Boolean?
        get() {
            exerciseQuestionFragment.reset()
            // Null means no verdict, so the user is asked to pick words instead of being marked
            // wrong.
            if (binding.exerciseView.answerWords.isEmpty()) {
                learnScreen.showDialog(getString(R.string.exercises_title_type3and5_choose_answer))
                return null
            }
            // With right alignment the view's order is reversed before the comparison, which is
            // exact and order-sensitive: view [c, b, a] becomes [a, b, c] and must equal
            // answerWords.
            val userAnswer = if (data.exercise.data.answer.alignRight) {
                binding.exerciseView.answerWords.reversed()
            } else {
                binding.exerciseView.answerWords
            }
            return data.exercise.data.answer.answerWords == userAnswer
        }

    @SuppressLint("RtlHardcoded")
    override fun onLastExerciseFinished() {
        // The shown answer gets the same reversal, so it reads in the view's order.
        val answer = if (data.exercise.data.answer.alignRight) {
            data.exercise.data.answer.answerWords.reversed().joinToString(separator = " ")
        } else {
            data.exercise.data.answer.answerWords.joinToString(separator = " ")
        }
        val align = if (data.exercise.data.answer.alignRight) {
            Gravity.RIGHT or Gravity.TOP
        } else {
            Gravity.LEFT or Gravity.TOP
        }
        // Closing the popup advances without a repeat and records the answer as not correct.
        learnScreen.showPopup(CorrectAnswerPopup(answer, align) { viewModel.goToNextExercise(isRepeat = false, isCorrectAnswer = false) })
    }

    /**
     * Decoded once on first use, so the arguments must be set before any member reads data.
     */
    private val data: Data by lazy {
        App.json.decodeFromString(Data.serializer(), arguments?.getString("ARG_DATA") ?: "")
    }

    private val binding by viewBindings(FragmentExercise3and5Binding::bind)
}
