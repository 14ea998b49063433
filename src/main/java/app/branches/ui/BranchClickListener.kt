/*
 * Forwards a branch row click to the adapter's onItemClick, passing the value of holder.e() as the
 * position along with the item getItem returns for it.
 */
package app.branches.ui

import android.view.View
import com.synoza.ui.branches.BranchesAdapter

class BranchClickListener(val holder: BranchesAdapter.BranchViewHolder, val adapter: BranchesAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        val itemPosition = holder.e()
        adapter.onItemClick.invoke(adapter.getItem(itemPosition), itemPosition)
    }
}
