/*
 * Base for fragments that show one exercise type. It finds the child deck-progress and question
 * fragments and the host LearnScreen, and it gets a TabExercisesViewModel from the parent
 * fragment's view model store, so sibling fragments share one view model. When the view is
 * created, it passes each non-null text scale value to the subclass through setPlaybackSpeed and
 * turns correct and wrong resource events into styled snackbars. The answer buttons either send an
 * answer directly or go through goToNextQuestion, which uses the subclass's answerResult to
 * submit, start another attempt or call onLastExerciseFinished.
 */
package app.exercises.jobs

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.synoza.databinding.LayoutAnswerButtonsBinding as AnswerButtonsBinding
import app.popup.SimplePopupFragment
import app.session.AppPrefs
import app.session.ResourceIdEvent.ResourceIdCorrectEvent
import app.session.ResourceIdEvent.ResourceIdWrongEvent
import app.ui.screen.BaseFragment
import com.synoza.fassaha.R
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import com.synoza.ui.learn.LearnScreen
import com.synoza.ui.learn.tabs.exercises.DeckProgressExerciseFragment
import com.synoza.ui.learn.tabs.exercises.ExerciseQuestionFragment
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel
import com.synoza.utils.extensions.findHostFragment
import com.synoza.utils.extensions.showStyledSnackbar
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ui.helpers.ViewUtils

abstract class BaseExerciseTypeFragment(layoutId: Int) : BaseFragment(layoutId) {

    /**
     * The cast throws if no child fragment with this id exists yet or it has another type, so read
     * this only after the child fragments are created.
     */
    val deckProgressFragment
        get() = childFragmentManager.findFragmentById(R.id.deckProgressExerciseFragment) as DeckProgressExerciseFragment

    /**
     * Resolved on first read and then cached for the life of this fragment instance.
     */
    private val answerTextSizeDelegate = lazy { ViewUtils.dimenFromFragment(this@BaseExerciseTypeFragment, R.dimen.exercises_answer_text_size) }
    private val titleTextSizeDelegate = lazy { ViewUtils.dimenFromFragment(this@BaseExerciseTypeFragment, R.dimen.exercises_title_text_size) }

    val answerTextSize: Float by answerTextSizeDelegate
    val titleTextSize: Float by titleTextSizeDelegate

    val exerciseQuestionFragment
        get() = childFragmentManager.findFragmentById(R.id.exerciseQuestionFragment) as ExerciseQuestionFragment

    val learnScreen
        get() = findHostFragment() as LearnScreen

    /**
     * Falls back to 1f while the preference holds null. The same preference flow also drives
     * setPlaybackSpeed in onViewCreated.
     */
    val playbackSpeed: Float get() = AppPrefs.textScale.value ?: 1f
    /**
     * A null value makes goToNextQuestion do nothing.
     */
    abstract val answerResult: Boolean?

    fun bindAnswerButtons(
        answersBinding: AnswerButtonsBinding,
        view: View,
        exercise: Exercise<*>,
        learnDeck: LearnDeck
    ) {
        val exam = learnDeck.exam
        // The buttons are hidden only when there is an exam and it is finished or the exercise is
        // passed. Without an exam, the buttons are wired even for a passed exercise.
        if (exam != null && (exam.status.isFinished || exercise.passed)) {
            answersBinding.root.visibility = View.GONE
            view.visibility = View.VISIBLE
        } else {
            answersBinding.buttonAnswerStart.setOnClickListener {
                viewModel.sendAnswer(false, true)
            }
            answersBinding.buttonAnswerEnd.setOnClickListener {
                goToNextQuestion()
            }
        }
    }

    /**
     * The view model is obtained on first access, which calls requireParentFragment, so this fails
     * before the fragment is attached to a parent.
     */
    val viewModel get() = viewModelDelegate.value

    // Shared with the parent fragment
    private val viewModelDelegate = createViewModelLazy(
        TabExercisesViewModel::class,
        { requireParentFragment().viewModelStore }
    )


    fun showMessageDialog(comment: String, onDismiss: () -> Unit) {
        learnScreen.showPopup(
            SimplePopupFragment(
                comment,
                Gravity.START,
                buttonText = getString(R.string.common_ok),
                onDismiss = { onDismiss() }
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection pauses while the view is below STARTED. collectLatest cancels an unfinished
        // setPlaybackSpeed call when a newer value arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            AppPrefs.textScale.flow
                .filterNotNull()
                .collectLatest { speed ->
                    setPlaybackSpeed(speed)
                }
        }
        // Scoped to the view lifecycle, so a recreated view starts a new collector and the old one
        // is cancelled with the destroyed view.
        viewModel.eventFlow.onEach {
            when (it) {
                is ResourceIdCorrectEvent ->
                    showStyledSnackbar(
                        messageId = it.id,
                        background = R.drawable.top_success_snack_background,
                        iconId = R.drawable.ic_check_bold
                    )
                is ResourceIdWrongEvent ->
                    showStyledSnackbar(
                        messageId = it.id,
                        background = R.drawable.top_error_snack_background,
                        iconId = R.drawable.ic_warning
                    )
                else -> Unit
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    open fun goToNextQuestion() {
        when (answerResult) {
            true -> viewModel.sendAnswer(true, false)
            false -> {
                // During an exam a wrong answer is sent at once, with no retry.
                if (viewModel.data.value?.exerciseResponse?.deck?.exam != null) {
                    viewModel.sendAnswer(false, false)
                } else
                // new wrong attempt
                    viewModel.data.value?.exerciseResponse?.exercise?.let { exercise ->
                        val currentAttempt = viewModel.currentAttempt
                        // Zero attempts means no limit, because this branch never ends the
                        // exercise. With 3 attempts, a currentAttempt of 1 or 2 is increased and
                        // retried, and 3 calls onLastExerciseFinished.
                        if (exercise.exercisesAttempts != 0 && currentAttempt.get() == exercise.exercisesAttempts)
                            onLastExerciseFinished()
                        else {
                            // The !! throws if currentAttempt holds null. The counter is raised
                            // before startNextAttempt so the view model sees the new attempt
                            // number.
                            currentAttempt.set(currentAttempt.get()!! + 1)
                            viewModel.startNextAttempt()
                        }
                    }
            }
            null -> Unit
        }
    }

    abstract fun setPlaybackSpeed(speed: Float)

    abstract fun onLastExerciseFinished()

    companion object {
        /** An exercise with its deck, passed to the exercise's type fragment as ARG_DATA JSON. */
        @kotlinx.serialization.Serializable
        data class ContextualData(
            val exercise: @kotlinx.serialization.Serializable(with = Exercise.Companion::class) Exercise<*>,
            val learnDeck: LearnDeck,
        )
    }
}
