/*
 * Binds a leaderboard list to RecyclerView rows, each showing a rank, name, time and points. The
 * top three positions show a rank icon and later positions show a rank number. Items count as the
 * same when their ids match and as unchanged when they are equal. Diff results pass through a
 * callback that, on removal, also rebinds every following row, because rank and stripe colour come
 * from position. Rows get a click listener only if clickable is true when they are bound, and the
 * current user's row is highlighted with a bold name.
 */
package app.leaders

import android.view.LayoutInflater
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import app.audio.DiffRecyclerAdapter
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import app.session.AppPrefs
import app.ui.applyTypefaceFromResource
import com.synoza.fassaha.R
import com.synoza.models.Leader
import android.widget.ImageView
import android.widget.TextView

class LeadersAdapter(
    val onLeaderClick: (Leader) -> Unit
) : DiffRecyclerAdapter<Leader>(emptyList()) {

    /**
     * Indexed by adapter position, so it needs one icon for each position shown as an image, 0 to
     * 2.
     */
    private val positionIcons = listOf(
        R.drawable.ic_leader_1,
        R.drawable.ic_leader_2,
        R.drawable.ic_leader_3
    )

    /**
     * Read during bind, so a change only affects rows bound after it.
     */
    var clickable = false

    /**
     * Read from preferences on first use, then kept for the adapter's lifetime.
     */
    private val currentUserId by lazy {
        AppPrefs.userId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_leader, parent, false)
        return LeaderViewHolder(view)
    }

    override fun areItemsTheSame(oldItem: Leader, newItem: Leader): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Leader, newItem: Leader): Boolean {
        return oldItem == newItem
    }

    inner class LeaderViewHolder(itemView: View) : ItemViewHolder<Leader>(itemView) {

        override fun bind(item: Leader, fields: TaggedFields<Leader>?) {
            val leader = item
            // Rank comes from the row's position, not from the leader data; for example, position
            // 4 shows the text 5.
            val position = adapterPosition

            itemView.textPoints.visibility = VISIBLE
            if (position < 3) {
                itemView.imagePosition.visibility = VISIBLE
                itemView.textPosition.visibility = INVISIBLE
                itemView.imagePosition.setImageResource(positionIcons[position])
            } else {
                itemView.imagePosition.visibility = INVISIBLE
                itemView.textPosition.visibility = VISIBLE
                itemView.textPosition.text = (adapterPosition + 1).toString()
            }

            if (leader.id == currentUserId) {
                itemView.setBackgroundResource(R.color.leader_item_self)
                itemView.textName.applyTypefaceFromResource(R.font.montserrat_bold)
            } else {
                itemView.textName.applyTypefaceFromResource(R.font.montserrat_regular)
                // Stripes alternate by position, and the current user's background above replaces
                // either stripe.
                if (position % 2 == 0) {
                    itemView.setBackgroundResource(R.color.leaders_background_even)
                } else {
                    itemView.setBackgroundResource(R.color.leaders_background_odd)
                }
            }
            itemView.textName.text = leader.name

            if (clickable) {
                // A new listener is made on each bind so a click reports the leader currently
                // shown in this row.
                itemView.setOnClickListener(LeaderClickListener(this@LeadersAdapter, leader))
            }
            itemView.textTime.text = itemView.context.run {
                // spend time is counted in hours
                val spendTime = leader.spendTime ?: 0
                // A missing time counts as 0 hours. 50 hours gives 2 days with 2 hours left and
                // uses the days format, while 20 hours gives 0 days and uses the hours-only
                // format.
                val days = spendTime / 24
                if (days > 0) {
                    getString(R.string.leaders_column_spend_time_days, days, spendTime % 24)
                } else {
                    getString(R.string.leaders_column_spend_time, spendTime)
                }
            }
            itemView.textPoints.text = leader.points.toString()
        }
    }

    /**
     * Routes DiffUtil results through updateCallback rather than straight to the adapter, so
     * removals also refresh the rows after them.
     */
    override fun dispatchUpdates(diff: DiffUtil.DiffResult) {
        diff.dispatchUpdatesTo(updateCallback)
    }

    private val updateCallback = object : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) {
            notifyItemRangeInserted(position, count)
        }

        override fun onRemoved(position: Int, count: Int) {
            notifyItemRangeRemoved(position, count)
            // Rank and background depend on position, so every row after a removal is rebound.
            notifyItemRangeChanged(position, itemCount - position, null)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            notifyItemRangeChanged(position, count, payload)
        }
    }
}

// The row's views, looked up in the item view.
private val View.imagePosition: ImageView get() = findViewById(R.id.imagePosition)
/**
 * Each access does a fresh findViewById lookup, and the holder caches nothing.
 */
private val View.textPosition: TextView get() = findViewById(R.id.textPosition)
private val View.textName: TextView get() = findViewById(R.id.textName)
private val View.textTime: TextView get() = findViewById(R.id.textTime)
private val View.textPoints: TextView get() = findViewById(R.id.textPoints)
