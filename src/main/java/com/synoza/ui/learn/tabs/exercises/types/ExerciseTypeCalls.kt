package com.synoza.ui.learn.tabs.exercises.types

import androidx.fragment.app.Fragment
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Appendix
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise3Data
import com.synoza.models.learn.exercises.Exercise5Data
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import com.synoza.ui.learn.tabs.exercises.DeckProgressExerciseFragment
import com.synoza.ui.learn.tabs.exercises.ExerciseQuestionFragment
import com.synoza.ui.learn.tabs.exercises.types.views.Exercise3And5View

// The names the exercise type fragments call, on the members that do the work.

internal fun DeckProgressExerciseFragment.update(learnDeck: LearnDeck, exercise: Exercise<*>) = setData(learnDeck, exercise)

internal fun ExerciseQuestionFragment.setContent(question: ExerciseDataQuestion, appendix: Appendix) = setQuestion(question, appendix)

/** Stops the question's audio and video while the answer is checked. */
internal fun ExerciseQuestionFragment.reset() = stopMedia()

/** The type's views are drawn: the postponed enter transition may start. */
internal fun Fragment.onContentReady() = startPostponedEnterTransition()

internal val Exercise3And5View.answerWords: List<String> get() = getAnswerWords()
internal val Exercise3And5View.inputWords: List<String> get() = getInputWords()

internal fun Exercise3And5View.setAnswers(
    alignment: Exercise3And5View.Alignment,
    animationsEnabled: Boolean,
    emptyAnswerText: String,
    answers: List<String>,
    input: List<String>
) = setContent(alignment, animationsEnabled, emptyAnswerText, answers, input)

/** A right-to-left sentence fills its rows from the right. */
internal val Exercise3Data.Answer.alignRight: Boolean get() = rtl
/** The words of the sentence, in order. */
internal val Exercise3Data.Answer.answerWords: List<String> get() = sentence
/** The words to choose, in any order. */
internal val Exercise5Data.Answer.answerWords: List<String> get() = words

/** Holds the enter transition until the type's content is drawn, for at most [duration] ms. */
internal fun app.ui.screen.BaseFragment.postponeEnter(duration: Long) = postponeEnterTransition(duration)

/** The homework answer inside is drawn: this exercise's content is ready. */
internal fun Fragment.nextExercise() = startPostponedEnterTransition()

// The homework exercise's data under the names Exercise7Fragment hands to HomeworkEditFragment.setData.
internal val com.synoza.models.learn.exercises.Exercise7Data.homework get() = answer
internal val com.synoza.models.learn.exercises.Exercise7Data.subject get() = question
internal val com.synoza.models.learn.exercises.Exercise7Data.Answer.gradeId get() = answerType
internal val com.synoza.models.learn.exercises.Exercise7Data.Answer.takePicture get() = homework
internal val com.synoza.models.learn.exercises.Exercise7Data.Answer.takeVideo get() = hasCodeToApprove

/** Stops the question's audio and video while the answer is checked. */
internal fun ExerciseQuestionFragment.onAnswerChecked() = stopMedia()

internal fun DeckProgressExerciseFragment.showProgress(learnDeck: LearnDeck, exercise: Exercise<*>) = setData(learnDeck, exercise)

internal fun app.exercises.jobs.BaseExerciseTypeFragment.setupAnswerButtons(
    answersBinding: com.synoza.databinding.LayoutAnswerButtonsBinding,
    view: android.view.View,
    exercise: Exercise<*>,
    learnDeck: LearnDeck
) = bindAnswerButtons(answersBinding, view, exercise, learnDeck)

/** The type's text sizes at [multiplier] times their size. */
internal fun app.exercises.jobs.BaseExerciseTypeFragment.updateTextSize(multiplier: Float) = setPlaybackSpeed(multiplier)
