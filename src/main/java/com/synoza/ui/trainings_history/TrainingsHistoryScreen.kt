/*
 * Fragment screen that lists past trainings in a RecyclerView, backed by a TrainingsHistoryAdapter
 * that shares the view model's data source. Each new list reaches onDataChanged, which flags a
 * scroll when the list is non-empty and hands the list to the data source. A collector of the data
 * source's state flow submits each state to the adapter, then consumes that flag by smoothly
 * scrolling to position 0. The back button leaves through navigateBackOrFinish.
 */
package com.synoza.ui.trainings_history

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.synoza.fassaha.R
import com.synoza.models.trainings.Training
import ui.helpers.launchInFragmentViewScope
import app.trainings.history.TrainingsHistoryAdapter
import app.trainings.history.TrainingsHistoryScreenDataViewModel as TrainingsHistoryViewModel
import kotlinx.coroutines.flow.collectLatest
import app.ui.screen.ScreenFragment

class TrainingsHistoryScreen : ScreenFragment<List<Training>>(R.layout.screen_trainings_history) {

    override val screenName: String = "TrainingsHistoryScreen"

    val isNestedScreen: Boolean = true

    private var shouldScrollToTop = false

    override val viewModel: TrainingsHistoryViewModel by viewModels()

    private val adapter by lazy {
        TrainingsHistoryAdapter(viewModel.dataSource)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageButton>(R.id.buttonBack).setOnClickListener {
            navigateBackOrFinish()
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerTrainings).adapter = adapter.concatHelper

        requireView().findViewById<RecyclerView>(R.id.recyclerTrainings).itemAnimator?.apply {
            addDuration = 300L
            removeDuration = 300L
            changeDuration = 300L
            moveDuration = 300L
        }

        // collectLatest cancels this block if a newer state arrives while submitData is suspended.
        // The flag then stays set, and the scroll happens after the newer state is submitted.
        launchInFragmentViewScope {
            viewModel.dataSource.stateFlow.collectLatest {
                adapter.submitData(it)

                // Return to the top after a non-empty list has been drawn
                if (shouldScrollToTop) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerTrainings).smoothScrollToPosition(
                        0
                    )
                    shouldScrollToTop = false
                }
            }
        }

        collectDataViewModel(viewModel)
    }

    override suspend fun onDataChanged(oldData: List<Training>?, data: List<Training>) {
        super.onDataChanged(oldData, data)
        if (data.isNotEmpty()) {
            shouldScrollToTop = true
        }
        // The flag is set before the data source receives the list, so any state it emits for this
        // list already sees the flag.
        viewModel.dataSource.initialize(data)
    }
}
