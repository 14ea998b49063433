/*
 * Shows one homework item and hands its editing to a child HomeworkEditFragment, with the screen
 * acting as that child's action listener. Data collected through collectDataViewModel arrives in
 * onDataChanged, which passes the question on to the child. The child calls back onSubmit, which
 * starts editHomework on the view model. A reload signal from the view model closes the screen,
 * and the entering transition waits until the child is dismissed.
 */
package com.synoza.ui.homework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.navArgs
import app.ui.screen.BaseFragment
import app.ui.screen.ScreenFragment
import com.synoza.databinding.ScreenHomeworkBinding
import com.synoza.fassaha.R
import com.synoza.models.learn.homeworks.HomeworkOne
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.homework.HomeworkScreenArgs
import app.homework.editHomework
import ui.helpers.launchInFragmentViewScope
import util.isLoading
import extensions.viewBinding
import kotlinx.coroutines.flow.filterNotNull

class HomeworkScreen: ScreenFragment<HomeworkOne<HomeworkOne.HomeworkData>>(R.layout.screen_homework), HomeworkEditFragment.HomeworkActionListener {

    private val screenTag = "HomeworkScreen"

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override val screenName: String get() = screenTag
    override val viewModel: HomeworkScreenViewModel by viewModels()
    private val args by navArgs<HomeworkScreenArgs>()

    private val binding by viewBinding(ScreenHomeworkBinding::bind)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The enter transition waits until onChildDismissed calls startPostponedEnterTransition,
        // or until 500 ms pass.
        postponeEnterTransition(500L)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonBack.setOnClickListener { navigateBackOrFinish() }
        binding.buttonDashboard.setOnClickListener {
            navController.popBackStack(com.synoza.fassaha.R.id.mainScreen, false)
        }

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // Null values are skipped. Each event navigates back first and is then marked consumed
            // so it is not handled again.
            viewModel.reloadSignal.filterNotNull().collect {
                navigateBackOrFinish()
                it.consume()
            }
        }

        collectDataViewModel(viewModel)

        // Dismiss this homework's notification once the screen is shown
        launchInFragmentViewScope {
            // After one second, this cancels the notification posted with tag "HOMEWORK" and this
            // homework's id.
            delay(1000L)
            NotificationManagerCompat.from(requireContext()).cancel("HOMEWORK", args.homeworkId)
        }
    }

    override fun onChildDismissed(fragment: BaseFragment) {
        startPostponedEnterTransition()
    }

    override suspend fun onDataChanged(data: HomeworkOne<HomeworkOne.HomeworkData>?, dataNew: HomeworkOne<HomeworkOne.HomeworkData>) {
        super.onDataChanged(data, dataNew)
        val q = when (val d = dataNew.data) {
            is HomeworkOne.ExerciseData -> d.question
            is HomeworkOne.HomeworkTodoData -> d.question
            else -> return
        }
        (childFragmentManager.findFragmentById(R.id.homeworkEditFragment) as HomeworkEditFragment)
            .setData(dataNew.answerType, q, null, null, dataNew, null)
    }

    override fun onSubmit(
        code: String,
        general: HomeworkEditFragment.SavedPhoto,
        photos: List<HomeworkEditFragment.SavedPhoto>,
        passCode: String
    ) {
        // While the EDIT_HOMEWORK state is loading, further submits are ignored, so repeated taps
        // do not start a second edit.
        if (!viewModel.states.value[HomeworkScreenViewModel.HomeworkScreenAction.EDIT_HOMEWORK].isLoading())
            viewModel.viewModelScope.launch { viewModel.editHomework(photos, general, code, passCode) }
    }

    override fun onCancel() {
    }

}
