/*
 * Shows pending homework in a paged RecyclerView, feeding the view model's pager into a
 * HomeworkPendingAdapter. Data from the view model arrives through onDataChanged, which attaches
 * the adapter once and reinitializes the pager with the new list. A separate coroutine pushes
 * every pager state into the adapter. The enter transition waits until the root view has been laid
 * out.
 */
package app.homework.pending

import android.os.Bundle
import android.view.View
import androidx.core.view.doOnLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.binding.HomeworkListBinding
import app.ui.screen.DataFragment as BaseDataFragment
import extensions.viewBinding
import com.synoza.fassaha.R
import com.synoza.models.learn.homeworks.HomeworkListPending
import kotlinx.coroutines.flow.collectLatest

class HomeworkListPendingFragment :
    BaseDataFragment<List<HomeworkListPending<HomeworkListPending.PendingData>>>(R.layout.fragment_homework_list_pending) {

    override val viewModel by viewModels<HomeworkListPendingViewModel>()

    private val binding by viewBinding(HomeworkListBinding::bind)

    private val adapter by lazy {
        HomeworkPendingAdapter(viewModel.pager, HomeworkClickHandler(this))
    }

    override suspend fun onDataChanged(
        old: List<HomeworkListPending<HomeworkListPending.PendingData>>?,
        new: List<HomeworkListPending<HomeworkListPending.PendingData>>
    ) {
        if (loadCount == 0) {
            showContent()
        }
        // The adapter is attached only once; later deliveries just reinitialize the pager with the
        // new list.
        if (binding.recyclerView.adapter == null) {
            binding.recyclerView.adapter = adapter.concatHelper
        }
        viewModel.pager.initialize(new)
        if (new.isNotEmpty()) {
            binding.noContentView.hideLoading()
        } else {
            binding.noContentView.showLoading()
        }
    }

    val pagingEnabled: Boolean get() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        postponeEnterTransition()
        binding.recyclerView.itemAnimator?.run {
            addDuration = 300L
            removeDuration = 300L
            changeDuration = 300L
            moveDuration = 300L
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // collectLatest cancels a submitData that is still running when a newer state arrives,
            // so only the latest state is applied.
            viewModel.pager.stateFlow.collectLatest { loadState ->
                adapter.submitData(loadState)
            }
        }
        collectDataViewModel(viewModel)
        // Waits for the first layout so that the transition starts with the content already
        // measured.
        binding.root.doOnLayout {
            startPostponedEnterTransition()
        }
    }
}
