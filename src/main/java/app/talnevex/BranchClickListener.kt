/*
 * Toggles a branch's selection when its row is clicked, updates the adapter's check state, then
 * reports the adapter's selected ids to onSelectionChanged.
 */
package app.talnevex

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BranchClickListener(
    private val adapter: BranchAdapter,
    private val holder: BranchAdapter.BranchViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val branch = adapter.items[position]
        branch.selected = !branch.selected
        adapter.updateCheckState(position, branch)
        adapter.onSelectionChanged(adapter.selectedIds)
    }
}
