/*
 * Toggles the branch list under a training row when its expand button is clicked. It flips the
 * item's initialized flag, attaches a BranchAdapter when the list is first expanded, then animates
 * the ExpandableLayout open or closed.
 */
package app.trainings.history

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synoza.fassaha.R
import com.synoza.models.trainings.Training
import net.cachapa.expandablelayout.ExpandableLayout

class BranchExpandClickListener(
    val viewHolder: TrainingsHistoryAdapter.TrainingViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Clicks that arrive while the row has no adapter position, such as during removal, are
        // ignored.
        if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        val item = viewHolder.adapter.getItem(viewHolder.bindingAdapterPosition)
                as Training
        // initialized serves as the stored expanded state, and TrainingViewHolder.bind reads it to
        // restore the row after recycling.
        item.initialized = !item.initialized
        if (item.initialized) {
            // A row view gets its BranchAdapter only once, and later expansions reuse it.
            if (viewHolder.itemView.findViewById<RecyclerView>(R.id.recyclerBranches).adapter == null) {
                viewHolder.itemView.findViewById<RecyclerView>(R.id.recyclerBranches)
                    .setAdapter(
                        BranchAdapter(
                            (viewHolder.adapter.getItem(viewHolder.bindingAdapterPosition)
                                    as Training).branches
                        )
                    )
            }
            viewHolder.itemView.findViewById<ExpandableLayout>(R.id.expandableRecyclerBranches)
                .setExpanded(true, true)
        } else {
            viewHolder.itemView.findViewById<ExpandableLayout>(R.id.expandableRecyclerBranches)
                .setExpanded(false, true)
        }
    }
}
