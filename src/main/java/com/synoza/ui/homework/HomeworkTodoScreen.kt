package com.synoza.ui.homework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.screen.BaseFragment
import app.ui.screen.ScreenFragment
import extensions.viewBinding
import kotlinx.coroutines.flow.filterNotNull
import com.synoza.databinding.ScreenHomeworkTodoBinding
import com.synoza.fassaha.R
import com.synoza.models.learn.homeworks.HomeworkTodo

class HomeworkTodoScreen : ScreenFragment<HomeworkTodo>(R.layout.screen_homework_todo),
    HomeworkEditFragment.HomeworkActionListener {

    override val screenName = "HomeworkTodoScreen"

    override val viewModel: HomeworkTodoScreenViewModel by viewModels()

    private val binding by viewBinding(ScreenHomeworkTodoBinding::bind)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Postpones the enter transition and passes 500L on as given; onChildDismissed is where it
        // gets started.
        postponeEnterTransition(500L)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonBack.setOnClickListener {
            navigateBackOrFinish()
        }
        binding.buttonDashboard.setOnClickListener {
            // Because inclusive is false, mainScreen stays on the back stack and every destination
            // above it is removed.
            navController.popBackStack(R.id.mainScreen, false)
        }

        // With launchWhenResumed, collection is suspended while the view is not resumed, so the
        // back navigation only runs while the screen is in the foreground.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // filterNotNull skips the empty state, and each event is consumed only after the
            // navigation it triggers.
            viewModel.reloadSignal.filterNotNull().collect { event ->
                navigateBackOrFinish()
                event.consume()
            }
        }

        collectDataViewModel(viewModel)
    }

    override suspend fun onDataChanged(oldState: HomeworkTodo?, newState: HomeworkTodo) {
        super.onDataChanged(oldState, newState)
        // The hard cast throws if the homeworkEditFragment container holds no HomeworkEditFragment
        // or is empty.
        val fragment =
            childFragmentManager.findFragmentById(R.id.homeworkEditFragment) as HomeworkEditFragment
        fragment.setData(
            newState.answerType,
            newState.question,
            null,
            null,
            null,
            newState.hasCodeToApprove
        )
    }

    override fun onSubmit(
        text: String,
        photo: HomeworkEditFragment.SavedPhoto,
        photos: List<HomeworkEditFragment.SavedPhoto>,
        passCode: String
    ) {
        // The photo is passed as non-null here, although the view model's parameter also accepts
        // null.
        viewModel.sendHomeworkTodo(text, photo, photos, passCode)
    }

    /**
     * Cancelling inside the edit child leaves this screen unchanged.
     */
    override fun onCancel() {}

    override fun onChildDismissed(child: BaseFragment) {
        startPostponedEnterTransition()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
