package app.talnevex

import android.view.View

class BranchClickListener(
    private val adapter: BranchAdapter,
    private val holder: BranchAdapter.BranchViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Read on each click because the holder may now show a different row.
        val position = holder.bindingAdapterPosition
        val branch = adapter.items[position]
        branch.selected = !branch.selected
        adapter.updateCheckState(position, branch)
        adapter.onSelectionChanged(adapter.selectedIds)
    }
}
