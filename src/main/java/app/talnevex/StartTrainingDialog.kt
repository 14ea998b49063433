/*
 * Shows a dialog where the user picks training branches and starts training with their ids.
 * Loading starts in init through loadBranches. Row clicks reach onSelectedBranchesChange, and the
 * select-all box drives onCheckAllChanged, which either ticks rows one by one in a coroutine or
 * clears them all. ignoreCheckChange links the two paths: when a row change flips the box, the
 * box's next change is skipped, so it neither selects nor clears everything. Starting with nothing
 * chosen selects every branch instead of confirming.
 */
package app.talnevex

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import app.learn.ui.CheckedChangeListener
import app.ui.dialogs.BaseDialog
import app.ui.screen.ScreenFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.synoza.fassaha.R
import com.synoza.models.trainings.TrainingsBranch
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import ui.helpers.launchInFragmentViewScope as launch

class StartTrainingDialog(
    context: Context,
    val screenFragment: ScreenFragment<*>,
    private val onConfirm: (List<Int>) -> Unit
) : BaseDialog(context, screenFragment.viewLifecycleOwner.lifecycle, R.layout.dialog_training_start, true) {

    lateinit var branches: List<TrainingsBranch>
    var ignoreCheckChange = false
    var selectedBranchIds: List<Int> = emptyList()
    val branchAdapter by lazy { BranchAdapter(::onSelectedBranchesChange) }
    var loadJob: Job? = null
    private var selectAllJob: Job? = null

    init {
        findViewById<RecyclerView>(R.id.recyclerBranches).adapter = branchAdapter
        findViewById<RecyclerView>(R.id.recyclerBranches).itemAnimator?.run {
            // Row animation timings in milliseconds, applied when check marks change and items are
            // added.
            addDuration = 200
            removeDuration = 200
            changeDuration = 300
            moveDuration = 300
        }
        // The select-all box's changes are handled by onCheckAllChanged.
        findViewById<MaterialCheckBox>(R.id.checkAllBranches).setOnCheckedChangeListener(CheckedChangeListener { _, checked -> onCheckAllChanged(checked) })
        findViewById<MaterialButton>(R.id.buttonStart).setOnClickListener { startSelectedTraining() }
        loadJob = screenFragment.launch { loadBranches() }
    }

    override fun getContentView(): View = findViewById<ConstraintLayout>(R.id.layoutContent)

    override fun onDismissed() {
        // Stops a pending load or retry so it no longer updates the dialog after dismissal.
        loadJob?.cancel()
    }

    fun animateContentIn() {
        val parent = findViewById<ConstraintLayout>(R.id.layoutContent).parent as ViewGroup
        val transition: Transition = AutoTransition()
        transition.setDuration(200L)
        // Rows are left to the RecyclerView's item animator; only the surrounding layout is
        // animated.
        transition.excludeChildren(findViewById<RecyclerView>(R.id.recyclerBranches), true)
        TransitionManager.beginDelayedTransition(parent, transition)
    }

    private fun onSelectedBranchesChange(list: List<Int>) {
        val checkAll = findViewById<MaterialCheckBox>(R.id.checkAllBranches)
        // With three branches: if the box is ticked and a row is unticked, two ids remain, so the
        // box is cleared silently. If the box is clear and the third row is ticked, three ids
        // remain, so the box is ticked silently.
        if (checkAll.isChecked) {
            if (list.size != branches.size) {
                ignoreCheckChange = true
                checkAll.isChecked = false
            }
        } else {
            if (list.size == branches.size) {
                ignoreCheckChange = true
                checkAll.isChecked = true
            }
        }
        // This is the adapter's own selectedIds list, as passed by BranchClickListener.
        selectedBranchIds = list
    }

    /**
     * A change the code made itself (ignoreCheckChange) is only acknowledged; the user's tick
     * selects every branch and the user's untick clears them all.
     */
    private fun onCheckAllChanged(checked: Boolean) {
        if (ignoreCheckChange) {
            ignoreCheckChange = false
            return
        }
        if (checked) {
            selectAllJob = screenFragment.launch { selectAllBranches() }
        } else {
            // Stops a running select-all so it does not tick rows again after they are cleared.
            selectAllJob?.cancel()
            branches.forEachIndexed { position, branch ->
                if (branch.selected) {
                    branch.selected = false
                    branchAdapter.updateCheckState(position, branch)
                }
            }
            selectedBranchIds = branchAdapter.selectedIds
        }
    }

    /**
     * Ticks the branches not yet selected one after the other, so the checks appear in turn.
     */
    private suspend fun selectAllBranches() {
        branches.forEachIndexed { position, branch ->
            if (!branch.selected) {
                branch.selected = true
                branchAdapter.updateCheckState(position, branch)
                // Waits 50 ms between newly ticked rows, so four unselected branches take about
                // 200 ms. A cancel during this delay leaves the earlier rows ticked.
                delay(50L)
            }
        }
        selectedBranchIds = branchAdapter.selectedIds
    }

    private fun startSelectedTraining() {
        if (selectedBranchIds.isNotEmpty()) {
            dismiss { onConfirm(selectedBranchIds) }
        } else {
            // The box is ticked to match the selection. Any select-all already running, including
            // one the box's listener may have started, is cancelled so that only one run ticks
            // rows.
            findViewById<MaterialCheckBox>(R.id.checkAllBranches).isChecked = true
            selectAllJob?.cancel()
            selectAllJob = screenFragment.launch { selectAllBranches() }
        }
    }
}
