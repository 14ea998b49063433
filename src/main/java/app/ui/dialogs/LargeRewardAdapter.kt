/*
 * Shows a list of LargeRewardItem entries in a RecyclerView. It inflates one row layout per item
 * and writes each item's content into that row's text view. Each row's spacing is chosen from its
 * position in the list at bind time.
 */
package app.ui.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.audio.DiffRecyclerAdapter
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import app.ui.setMarginsDp as margins
import com.synoza.fassaha.R
import com.synoza.models.LargeRewardItem

class LargeRewardAdapter(
    items: List<LargeRewardItem>,
) : DiffRecyclerAdapter<LargeRewardItem>(items)
{
    /**
     * Both checks always answer false, so no old item is ever matched to or treated as equal to a
     * new one.
     */
    override fun areItemsTheSame(oldItem: LargeRewardItem, newItem: LargeRewardItem) = false
    override fun areContentsTheSame(oldItem: LargeRewardItem, newItem: LargeRewardItem) = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RewardViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_large_reward, parent, false)
    )

    inner class RewardViewHolder(itemView: View) : ItemViewHolder<LargeRewardItem>(itemView)
    {
        override fun bind(item: LargeRewardItem, fields: TaggedFields<LargeRewardItem>?)
        {
            // The first item gets a larger top margin, the last one a bottom margin
            val position = bindingAdapterPosition
            // A lone row is both first and last, so it is checked before the plain first-row case,
            // which would drop its bottom margin; with 3 items the rows get top/bottom 16/0, 8/0
            // and 8/16.
            when
            {
                position == 0 && itemCount == 1 -> itemView.margins(0, 16, 0, 16)
                position == 0 -> itemView.margins(0, 16, 0, 0)
                position == itemCount - 1 -> itemView.margins(0, 8, 0, 16)
                else -> itemView.margins(0, 8, 0, 0)
            }

            itemView.findViewById<TextView>(R.id.textContent).text = item.content
        }
    }
}
