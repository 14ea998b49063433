/*
 * Shows the missions tab: a list of missions, each of which can expand to show its tasks inline,
 * plus a badge view fed with the same missions. Mission data comes from MissionsTabViewModel
 * through the base fragment's data flow and arrives in onDataChanged, which flattens it into
 * adapter rows. Branch tree data and homework progress come from two more view models, each
 * collected separately in onViewCreated and pushed into the same adapter. onViewCreated postpones
 * the enter transition and starts it once the view has been laid out.
 */
package com.synoza.ui.main.tabs.missions

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.data.DataViewModel
import app.ui.screen.DataFragment as BaseDataFragment
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.synoza.fassaha.R
import com.synoza.ui.branches.BranchesTreeViewModel
import com.synoza.utils.itemanimators.MySlideInOutLeftAnimator
import kotlinx.coroutines.flow.collectLatest
import missions.HomeworkListMissionsViewModel
import missions.MissionsAdapter

class MissionsTabFragment : BaseDataFragment<MissionsTabViewModel.Data>(R.layout.fragment_missions_tab) {
    private val tabName = "MissionsTab"
    private val hasToolbar = true
    private val loadsDataOnCreate = true

    private val missionsViewModel: MissionsTabViewModel by viewModels()
    private val branchesViewModel: BranchesTreeViewModel by viewModels()
    private val progressViewModel: HomeworkListMissionsViewModel by viewModels()

    /**
     * lazy delays building the adapter, and so reading navController, until the adapter is first
     * read; onViewCreated does that when it attaches the RecyclerView.
     */
    private val adapterHolder = lazy { MissionsAdapter(navController) }

    companion object {
        /**
         * Used both as the loop start and as the carry-over count when the adapter has no missions
         * yet.
         */
        const val defaultIndex = 0
    }

    override fun shouldApplyInsets(): Boolean {
        return hasToolbar
    }

    override val viewModel: DataViewModel<MissionsTabViewModel.Data>
        get() = missionsViewModel

    override fun reloadsOnViewCreated(): Boolean {
        return loadsDataOnCreate
    }

    override suspend fun onDataChanged(oldData: MissionsTabViewModel.Data?, newData: MissionsTabViewModel.Data) {
        // The content is shown only while loadCount is still zero; later updates just rebind the
        // rows.
        if (loadCount == 0) {
            showContent()
        }

        val missions = newData.missions
        requireView().findViewById<TaskBadgesView>(R.id.tasksBadgesView).setMissions(missions)

        val adapter  = adapter
        val scope    = viewLifecycleOwner.lifecycleScope

        // Carry over the expanded state of missions already shown by the adapter
        val openedMissionsCount = if (adapter.missions.isEmpty()) defaultIndex else missions.size

        for (i in defaultIndex until openedMissionsCount) {
            val localMission  = missions[i]
            val openedMission = adapter.missions.firstOrNull { missionToCheck ->
                missionToCheck.id == localMission.id
            }

            openedMission?.let {
                localMission.opened = it.opened
            }
        }

        // Flattens missions into rows, putting each open mission's tasks right after it. For
        // example, A open with tasks t1 and t2, then B closed, gives [A, t1, t2, B].
        val items = arrayListOf<Any>().apply {
            missions.forEach { mission ->
                add(mission)

                if (mission.opened) {
                    addAll(mission.tasks)
                }
            }
        }

        // Stored so the next onDataChanged can carry the opened flags over from these instances.
        adapter.missions = missions
        // The rows are items2 (missions open their tasks in place), so it takes the whole list.
        adapter.items2.apply { clear(); addAll(items) }
        // Rows can be added or dropped anywhere when a mission opens, so the whole list is
        // rebound.
        adapter.notifyDataSetChanged()
    }

    val adapter: MissionsAdapter
        get() = adapterHolder.value

    override fun onViewCreated(view:  View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with startPostponedEnterTransition below, which runs either right away or after
        // the first layout.
        beginPostpone()

        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
                .also { eachToolbar ->
                    ViewCompat.setOnApplyWindowInsetsListener(eachToolbar, null)
                }

        requireView().findViewById<RecyclerView>(R.id.recyclerMissions).also { recycler ->
            recycler.adapter = adapter
            recycler.itemAnimator = MySlideInOutLeftAnimator(recycler)

            recycler.itemAnimator?.also { animator ->
                animator.addDuration    = 300
                animator.removeDuration = 300
                animator.changeDuration = 300
                animator.moveDuration   = 300
            }
        }

        collectDataViewModel(missionsViewModel)

        // If the view is already laid out with no pending layout, the transition starts now.
        // Otherwise the listener waits for the next layout and removes itself, so it fires only
        // once.
        if (view.isLaidOut && !view.isLayoutRequested) {
            startPostponedEnterTransition()
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    view.removeOnLayoutChangeListener(this)
                    startPostponedEnterTransition()
                }
            })
        }

        if (loadsDataOnCreate) {
            // Both loads run while loadsDataOnCreate is true.
            branchesViewModel.reloadIfNeeded()
            progressViewModel.reloadIfNeeded()
        }

        // Each new tree value replaces the adapter's copy and rebinds every row. collectLatest
        // drops a handler that is still running when a newer value arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            branchesViewModel.data.collectLatest { treeData ->
                adapter.treeData = treeData
                adapter.notifyDataSetChanged()
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Handled the same way as the tree data, but for the homework progress used by the
            // rows.
            progressViewModel.data.collectLatest { homeworks ->
                adapter.homeworks = homeworks
                adapter.notifyDataSetChanged()
            }
        }
    }

    override val screenName: String
        get() = tabName
}
