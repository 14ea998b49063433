/*
 * Shows filter choices as a list of text rows. Each row's click goes through a listener that
 * passes the item at the holder's current position to onItemClick.
 */
package app.dictionary

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import app.audio.DiffRecyclerAdapter
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import android.widget.FrameLayout
import android.widget.TextView
import app.binding.FrameBinding
import com.synoza.fassaha.R

internal class FilterItemAdapter(
    val onItemClick: (FilterItem) -> Unit
) : DiffRecyclerAdapter<FilterItem>(emptyList()) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FilterItemHolder {
        // The item_filter root must be a FrameLayout, or the cast throws.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter, parent, false)
        val holder = FilterItemHolder(FrameBinding(view as FrameLayout, view.findViewById<TextView>(R.id.text)))
        // The listener is set once per holder and reads the position at click time, so it stays
        // correct after rebinding.
        holder.itemView.setOnClickListener(FilterItemClickListener(this, holder))
        return holder
    }

    /**
     * Identity and content both use full data-class equality, so an item with a changed name
     * counts as a new item rather than an update.
     */
    override fun areItemsTheSame(
        oldItem: FilterItem,
        newItem: FilterItem
    ): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(
        oldItem: FilterItem,
        newItem: FilterItem
    ): Boolean {
        return oldItem == newItem
    }

    class FilterItemHolder(
        val binding: FrameBinding
    ) : ItemViewHolder<FilterItem>(binding.root) {
        override fun bind(
            item: FilterItem,
            tags: TaggedFields<FilterItem>?
        ) {
            val secondaryView = binding.childView as TextView
            secondaryView.text = item.name
            secondaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.textSize)
        }
    }
}
