/*
 * Shows the homework list. Data collected from the view model reaches onDataChanged, which seeds
 * the data source that the adapter reads through its state flow. The enter transition is postponed
 * at view creation and resumed after the root's first layout. Tapping a row navigates to the
 * homework screen with its id.
 */
package app.homeworklist

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.screen.DataFragment as BaseDataFragment
import extensions.viewBinding
import com.synoza.databinding.FragmentHomeworkListBinding
import com.synoza.fassaha.R
import com.synoza.models.learn.homeworks.HomeworkList
import kotlinx.coroutines.flow.collectLatest

class HomeworkListFragment : BaseDataFragment<List<HomeworkList<HomeworkList.HomeworkItem>>>(R.layout.fragment_homework_list) {
    override val viewModel: HomeworkListViewModel by viewModels()
    val viewModel2: HomeworkListViewModel
        get() = viewModel

    private val binding: FragmentHomeworkListBinding by viewBinding(FragmentHomeworkListBinding::bind)
    private val binding2: FragmentHomeworkListBinding
        get() = binding

    override fun reloadsOnViewCreated() = true

    override suspend fun onDataChanged(
        oldData: List<HomeworkList<HomeworkList.HomeworkItem>>?,
        data: List<HomeworkList<HomeworkList.HomeworkItem>>
    ) {
        // showContent runs only while loadCount is zero, so later reloads skip it.
        if (loadCount == 0) {
            showContent()
        }
        // Attached on the first data rather than in onViewCreated, and kept across later reloads.
        if (binding2.recyclerView.adapter == null) {
            binding2.recyclerView.adapter = adapter.concatHelper
        }
        // The adapter reads this same data source, both through its constructor and through the
        // stateFlow collector started in onViewCreated.
        viewModel.dataSource.initialize(data)
        if (data.isNotEmpty()) {
            binding2.noContentView.hideLoading()
        } else {
            binding2.noContentView.showLoading()
        }
    }

    private fun onClickHomework(homework: HomeworkList<HomeworkList.HomeworkItem>) {
        val bundle = Bundle()
        bundle.putInt("homeworkId", homework.id)
        navController.navigate(R.id.action_mainScreen_to_homeworkScreen, bundle)
    }

    private val adapter: HomeworkListAdapter by lazy {
        HomeworkListAdapter(viewModel.dataSource, this::onClickHomework)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with startPostponedEnterTransition below, which releases the transition once the
        // root has been laid out.
        beginPostpone()
        val animator = binding2.recyclerView.itemAnimator
        if (animator != null) {
            animator.addDuration = 300
            animator.removeDuration = 300
            animator.changeDuration = 300
            animator.moveDuration = 300
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // collectLatest cancels a submitData still running when a newer emission arrives, and
            // launchWhenStarted pauses collection while the view is below STARTED.
            viewModel.dataSource.stateFlow.collectLatest { items ->
                adapter.submitData(items)
            }
        }

        collectDataViewModel(viewModel)

        // Run once the root view has been laid out
        if (binding2.root.isLaidOut && !binding2.root.isLayoutRequested) {
            startPostponedEnterTransition()
        } else {
            binding2.root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Removed first so the transition starts only once, on the first layout pass.
                    v.removeOnLayoutChangeListener(this)
                    startPostponedEnterTransition()
                }
            })
        }
    }
}
