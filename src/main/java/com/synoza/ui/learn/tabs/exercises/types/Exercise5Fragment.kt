/*
 * Shows an exercise in which the user collects a set of words into an answer, where word order
 * does not matter. The exercise and its deck arrive as JSON arguments decoded lazily into Data.
 * onViewCreated sets up the view and restores state, and both word lists are saved when the
 * fragment is recreated. answerResult gives the verdict, and onLastExerciseFinished shows a popup
 * with the correct words.
 */
package com.synoza.ui.learn.tabs.exercises.types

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
import com.synoza.models.learn.exercises.Exercise5Data
import com.synoza.ui.learn.tabs.exercises.types.views.Exercise3And5View
import kotlinx.serialization.Serializable
import exercise.answer.CorrectAnswerPopup
import exerciseview.ExerciseTitles
import viewbinding.viewBindings

class Exercise5Fragment : BaseExerciseTypeFragment(R.layout.fragment_exercise3and5) {
    @Serializable
    private data class Data(
        val exercise: Exercise<Exercise5Data>,
        val learnDeck: LearnDeck
    )

    override fun setPlaybackSpeed(value: Float) {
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
        // Saving both lists keeps the user's partial answer after recreation.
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

        // The answer starts empty and the input holds the exercise's words, unless saved state
        // supplies either list.
        var answerWords = emptyList<String>()
        var inputWords = data.exercise.data.answer.inputWords
        savedInstanceState?.apply {
            getStringArrayList("answer")?.let { answerWords = it.toList() }
            getStringArrayList("input")?.let { inputWords = it.toList() }
        }

        // Alignment is always centred here, whatever the exercise data says.
        binding.exerciseView.setAnswers(Exercise3And5View.Alignment.CENTER, false, getString(R.string.exercise5_empty_answer), answerWords, inputWords)

        onContentReady()
    }

    override val answerResult: Boolean?
        get() {
            exerciseQuestionFragment.reset()
            // An empty answer yields null, meaning no verdict, and prompts the user to choose
            // words.
            if (binding.exerciseView.answerWords.isEmpty()) {
                learnScreen.showDialog(getString(R.string.exercises_title_type3and5_choose_answer))
                return null
            }
            val answer = data.exercise.data.answer.answerWords
            val userAnswer = binding.exerciseView.answerWords
            // Sorting both lists compares them as multisets: [b, a] matches [a, b], but [a, a]
            // does not match [a, b], so a repeated word must appear the same number of times in
            // both.
            return userAnswer.size == answer.size && userAnswer.sorted() == answer.sorted()
        }

    override fun onLastExerciseFinished() {
        // The correct words are listed comma-separated in their stored order and centred at the
        // top.
        val answer = data.exercise.data.answer.answerWords.joinToString(separator = ", ")
        // Closing the popup moves on without a repeat and counts the answer as not correct.
        learnScreen.showPopup(CorrectAnswerPopup(answer, Gravity.CENTER_HORIZONTAL or Gravity.TOP) { viewModel.goToNextExercise(isRepeat = false, isCorrectAnswer = false) })
    }

    /**
     * Decoded once from the ARG_DATA JSON on first access.
     */
    private val data: Data by lazy {
        App.json.decodeFromString(Data.serializer(), arguments?.getString("ARG_DATA") ?: "")
    }

    private val binding by viewBindings(FragmentExercise3and5Binding::bind)
}
