/*
 * Hosts the exercises tab: it draws the current exercise as a child fragment chosen by exercise
 * type, and adds an exam bar with position and timer while an exam is in progress. Each data load
 * from the view model arrives in drawData. A first load (loadId 0) draws the exercise and exam
 * state at once. A later load marks the interceptor view visible and redraws only after
 * animationDuration. Clicks on the previous and next buttons start loads in the view model, and
 * the results come back through drawData. A failed answer send rolls the attempt counter back by
 * one, and any dismissed child reloads the content.
 */
package app.exercises.jobs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.audio.FragmentViewBindingLazy
import app.binding.FragmentTabExercisesBinding
import app.binding.LayoutExamExercisePositionAndTimerBinding
import app.ui.anim.ViewAnimations
import app.ui.base.BaseRevealFragment
import app.ui.screen.BaseFragment
import app.utils.Booleans
import com.synoza.App
import com.synoza.api.ApiException
import com.synoza.fassaha.R
import com.synoza.models.branchesTree.DeckExam
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import app.exercises.jobs.BaseExerciseTypeFragment.Companion.ContextualData
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel.Data
import com.synoza.ui.learn.tabs.exercises.types.Exercise11Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise3Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise5Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise6Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise7Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise8Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise9Fragment
import com.synoza.utils.extensions.findHostFragment
import com.synoza.utils.extensions.getColorCompat
import com.synoza.utils.extensions.setSoftInputModeWhileResumed
import kotlinx.coroutines.launch

class TabExercisesFragment : BaseRevealFragment<Data>(R.layout.fragment_tab_exercises) {

    override val screenName = "LearnExercisesTab"

    override val viewModel: TabExercisesViewModel by viewModels()

    internal val binding by FragmentViewBindingLazy(this, FragmentTabExercisesBinding::bind)
    /**
     * Set only once, when an in-progress exam is first drawn; the null check before inflating
     * keeps the layout from being added twice. It is cleared in onDestroyView so no binding
     * outlives the view.
     */
    internal var examBinding: LayoutExamExercisePositionAndTimerBinding? = null

    init {
        // Set in init, so the resize mode is in place before the first resume.
        setSoftInputModeWhileResumed(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must be set before super.onCreateView runs.
        setRevealDuration(500L)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override suspend fun drawData(oldData: Data?, data: Data) {
        // A loadId of 0 marks the first draw, which is shown immediately; other values take the
        // deferred path below.
        if (loadId == 0) {
            showContent()
        }

        App.crashlytics.log(
            "TabExercisesFragment.drawData: deckId=" + viewModel.deckId
        )

        val exam = data.exerciseResponse.deck.exam
        if (exam?.status == DeckExam.Status.IN_PROGRESS && examBinding == null) {
            binding.layoutExam.visibility = View.VISIBLE

            val layout = layoutInflater.inflate(R.layout.layout_exam_exercise_position_and_timer, binding.layoutExam, false)
            binding.layoutExam.addView(layout)
            examBinding = LayoutExamExercisePositionAndTimerBinding.bind(layout)

            // Collects only while the view lifecycle is started. examBinding?. skips updates once
            // the binding has been cleared.
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                viewModel.examTimeLeft.collect { timeLeft ->
                    examBinding?.textTimer?.text = timeLeft
                }
            }
        }

        if (loadId == 0) {
            // The exercise is drawn only when the container is empty, so a child fragment that the
            // fragment manager has already restored is kept.
            if (childFragmentManager.findFragmentById(R.id.fragment) == null) {
                drawExercise(data.exerciseResponse.deck, data.exerciseResponse.exercise)
            }

            drawExamState(data)
        } else {
            binding.viewInterceptor.visibility = View.VISIBLE
            // перерисовываем после окончания анимации
            ViewAnimations.runAfter(binding.root, animationDuration) {
                viewLifecycleOwner.lifecycleScope.launch {
                    // When oldData is null, data is passed in its place.
                    redrawExerciseCoroutine(data, oldData ?: data)
                }
            }
        }
    }

    override suspend fun handleApiException(type: Enum<*>, error: ApiException?) {
        findHostFragment().handleApiException(type, error)
        // A failed SEND_ANSWER lowers the attempt counter by one, for example 3 becomes 2. The !!
        // throws if the counter holds null.
        if (type == TabExercisesViewModel.Request.SEND_ANSWER && error != null) {
            val currentAttempt = viewModel.currentAttempt
            currentAttempt.set(currentAttempt.get()!! - 1)
        }
    }

    override fun onChildDismissed(child: BaseFragment) {
        // Every child dismissal triggers a full reload, whatever the child was.
        reloadContent()
    }

    internal fun drawExercise(deck: LearnDeck, exercise: Exercise<*>) {

        App.crashlytics.log(
            "TabExercisesFragment.drawExercise: exerciseId=" + exercise.id
        )

        // A nullable cast: an empty container gives null, but a child of another class throws
        // ClassCastException.
        val currentFragment = childFragmentManager.findFragmentById(R.id.fragment) as BaseExerciseTypeFragment?
        val newFragment = when (exercise.type) {
            11 -> Exercise11Fragment()
            5 -> Exercise5Fragment()
            3 -> Exercise3Fragment()
            6 -> Exercise6Fragment()
            7 -> Exercise7Fragment()
            8 -> Exercise8Fragment()
            9 -> Exercise9Fragment()
            else -> null
        }
        // The child reads its exercise and deck back as JSON from "ARG_DATA".
        newFragment?.arguments = bundleOf(
            "ARG_DATA" to App.json.encodeToString(ContextualData.serializer(), ContextualData(exercise, deck))
        )
        // Replaces the current child with the new fragment, or removes it when there is no new
        // fragment. When both are null, an empty transaction is committed.
        childFragmentManager.beginTransaction().apply {
            newFragment?.let {
                replace(R.id.fragment, newFragment)
            } ?: currentFragment?.let {
                remove(currentFragment)
            }
        }.commit()
    }

    internal fun drawExamState(data: Data) {
        val response = data.exerciseResponse
        val deck = response.deck
        val exam = deck.exam
        if (exam != null) {
            // Position is zero-based. Position 0 in a deck of 10 passes 1 and 10 to the format
            // string.
            examBinding?.textPosition?.text = getString(
                R.string.exam_exercise_position,
                response.exercise.position + 1,
                deck.exercisesCount
            )
        }

        // The finished panel also shows for a passed exercise during an exam, but the status text
        // is set only once the exam itself has finished.
        if (exam != null && (exam.status.isFinished || data.exerciseResponse.exercise.passed)) {
            binding.layoutExamFinished.visibility = View.VISIBLE

            if (exam.status.isFinished) {

                binding.textExamFinished.visibility = View.VISIBLE

                when (exam.status) {
                    DeckExam.Status.FINISHED_PASSED -> {
                        binding.textExamFinished.setTextColor(getColorCompat(R.color.exam_finished_passed))
                        binding.textExamFinished.setText(R.string.exam_result_popup_status_finished_passed)
                    }
                    DeckExam.Status.FINISHED_NOT_PASSED -> {
                        binding.textExamFinished.setTextColor(getColorCompat(R.color.exam_finished_not_passed))
                        binding.textExamFinished.setText(R.string.exam_result_popup_status_finished_not_passed)
                    }
                    DeckExam.Status.FINISHED_WAIT_HOMEWORK -> {
                        binding.textExamFinished.setTextColor(getColorCompat(R.color.exam_finished_wait_homework))
                        // The plural form follows the waiting count. With 1 or 3 waiting
                        // homeworks, the count picks the form and is also the format argument.
                        val waitHomeworksNumber = exam.waitHomeworks

                        binding.textExamFinished.text = resources.getQuantityString(
                            R.plurals.exam_result_popup_status_finished_wait_homework,
                            waitHomeworksNumber,
                            waitHomeworksNumber
                        )
                    }
                    else -> {
                    }
                }
            }
        } else {
            binding.layoutExamFinished.visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.imagePreviousExercise.setOnClickListener {
            val model = viewModel
            // пока отправляется ответ, переключаться нельзя
            if (!Booleans.isTrue(model.loadingStates.value[TabExercisesViewModel.Request.SEND_ANSWER])) {
                val value = model.data.value
                if (value != null) {
                    // Launched in viewModelScope, so the load keeps running even if the view is
                    // destroyed first.
                    model.viewModelScope.launch { model.loadPreviousExercise(value) }
                }
            }
        }
        binding.imageNextExercise.setOnClickListener {
            val model = viewModel
            // Uses the same guard as the previous button.
            if (!Booleans.isTrue(model.loadingStates.value[TabExercisesViewModel.Request.SEND_ANSWER])) {
                val value = model.data.value
                if (value != null) {
                    model.viewModelScope.launch { model.loadNextExercise(value) }
                }
            }
        }

        observeViewModel(viewModel)
    }

    override fun onDestroyView() {
        // Cleared before super, so the timer collector and later redraws can no longer reach the
        // old views.
        examBinding = null
        super.onDestroyView()
    }
}
