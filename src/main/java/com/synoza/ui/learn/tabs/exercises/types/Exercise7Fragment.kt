/*
 * Shows an exercise whose answer is entered through an embedded homework edit child fragment. The
 * exercise and deck are decoded from a JSON argument on first access and handed to the child, with
 * grade, subject and picture/video flags, once the view exists. The child's submit callback
 * launches SendAnswerExercise7Coroutine in the view model's scope unless a send is already
 * running. Dismissing the child moves on to the next exercise.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import app.ui.screen.BaseFragment
import com.synoza.App
import com.synoza.databinding.FragmentExercise7Binding
import com.synoza.fassaha.R
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise7Data
import com.synoza.ui.homework.HomeworkEditFragment
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel
import app.exercises.jobs.BaseExerciseTypeFragment
import app.exercises.jobs.SendAnswerExercise7Coroutine
import extensions.isTrue
import extensions.viewBinding
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

class Exercise7Fragment : BaseExerciseTypeFragment(R.layout.fragment_exercise7),
    HomeworkEditFragment.HomeworkActionListener
{
    private val binding by viewBinding(FragmentExercise7Binding::bind)

    // Decoded only on the first read of data and then cached, so ARG_DATA must already be in the
    // arguments by then.
    private val dataLazy: Lazy<Data> = lazy {
        App.json.decodeFromString(Data.serializer(), arguments?.getString("ARG_DATA") ?: "")
    }

    val data: Data
        get() = dataLazy.value

    override fun onCancel() {
        viewModel.sendAnswer(false, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        postponeEnter(500L)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The child is looked up by id in childFragmentManager, so it must be declared in the
        // layout, and the cast throws if a different fragment type sits there.
        val f = childFragmentManager.findFragmentById(R.id.homeworkEditFragment) as HomeworkEditFragment
        f.setData(
            data.exercise.data.homework.gradeId,
            data.exercise.data.subject,
            data.learnDeck,
            data.exercise,
            data.exercise.data.homework.takePicture,
            data.exercise.data.homework.takeVideo
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setPlaybackSpeed(speed: Float) {

    }

    override val answerResult: Boolean? get() = null

    override fun onLastExerciseFinished() {

    }

    override fun onChildDismissed(child: BaseFragment) {
        nextExercise()
    }

    override fun onSubmit(
        grade: String,
        pi: HomeworkEditFragment.SavedPhoto,
        pv: List<HomeworkEditFragment.SavedPhoto>,
        passCode: String
    ) {
        // Skips the send while the SEND_ANSWER state is true, which blocks duplicate submits, and
        // sends nothing when the view model data is null.
        if (!viewModel.states.value[TabExercisesViewModel.Request.SEND_ANSWER].isTrue) {
            viewModel.data.value?.also {
                viewModel.viewModelScope.launch {
                    SendAnswerExercise7Coroutine(viewModel, pv, pi, grade, passCode, it)
                }
            }
        }
    }

    // Serializable so it can be read back from the ARG_DATA JSON string through App.json.
    @Serializable
    data class Data(
        val exercise: Exercise<Exercise7Data>,
        val learnDeck: LearnDeck
    )
}
