/*
 * Forwards a row tap to the adapter's onItemClick with the branch at the holder's current
 * position, ignoring taps when the holder has no adapter position.
 */
package app.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synoza.ui.main.tabs.home.BranchAdapter

class BranchClickListener(
    private val adapter: BranchAdapter,
    private val holder: BranchAdapter.BranchViewHolder
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val branch = adapter.getItem(position)
        adapter.onItemClick(branch)
    }
}
