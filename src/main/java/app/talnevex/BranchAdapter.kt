/*
 * Displays the training branches as a selectable list and keeps the ids of ticked branches in
 * selectedIds. Clicks on a row's card go to BranchClickListener, which flips the model's selected
 * flag and calls updateCheckState. That method animates the check mark if the row is on screen,
 * otherwise asks for a rebind, and then updates selectedIds. The RecyclerView reference is held
 * only while attached, so visible rows can be looked up by position.
 */
package app.talnevex

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.audio.DiffRecyclerAdapter
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import app.ui.fadeIn
import app.ui.fadeOut
import android.graphics.Color
import com.synoza.fassaha.R
import com.synoza.models.trainings.TrainingsBranch

class BranchAdapter(
    val onSelectionChanged: (List<Int>) -> Unit
) : DiffRecyclerAdapter<TrainingsBranch>(emptyList()) {

    /**
     * Set in onAttachedToRecyclerView and cleared on detach. While it is null, updateCheckState
     * falls back to notifying the adapter.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Ids in the order they were ticked. BranchClickListener passes this list itself to
     * onSelectionChanged, so receivers hold this live list, not a copy.
     */
    val selectedIds = mutableListOf<Int>()

    override fun areItemsTheSame(oldItem: TrainingsBranch, newItem: TrainingsBranch): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: TrainingsBranch, newItem: TrainingsBranch): Boolean {
        return oldItem == newItem
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<TrainingsBranch> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_start_training_branch, parent, false)
        val holder = BranchViewHolder(view)
        // The listener keeps the holder and reads its position at click time, so one listener
        // stays correct after rows move.
        view.findViewById<FrameLayout>(R.id.layoutCard).setOnClickListener(BranchClickListener(this, holder))
        view.findViewById<TextView>(R.id.textDebugCounter).visibility = View.GONE
        return holder
    }

    fun updateCheckState(position: Int, branch: TrainingsBranch) {
        val viewHolder = recyclerView?.findViewHolderForAdapterPosition(position)
        if (viewHolder != null) {
            if (branch.selected) viewHolder.itemView.findViewById<ImageView>(R.id.imageCheck).fadeIn()
            else viewHolder.itemView.findViewById<ImageView>(R.id.imageCheck).fadeOut()
        } else {
            // Off-screen rows have no holder; the change notification makes the next bind show the
            // check from branch.selected.
            notifyItemRangeChanged(position, 1, null)
        }
        if (branch.selected) selectedIds.add(branch.id) else selectedIds.remove(branch.id)
    }
    
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    class BranchViewHolder(itemView: View) : ItemViewHolder<TrainingsBranch>(itemView) {
        override fun bind(item: TrainingsBranch, fields: TaggedFields<TrainingsBranch>?) {
            // This cast throws if the layout's background is not a GradientDrawable. It is mutated
            // first so that each row keeps its own colour.
            val gradientDrawable = itemView.findViewById<TextView>(R.id.textLevelName).background.mutate() as GradientDrawable
            gradientDrawable.setColor(Color.parseColor(item.color))
            itemView.findViewById<TextView>(R.id.textLevelName).text = item.levelName
            itemView.findViewById<TextView>(R.id.textName).text = item.name
            itemView.findViewById<ImageView>(R.id.imageCheck).visibility =
                if (item.selected) View.VISIBLE else View.GONE
        }
    }
}
