/*
 * Shows levels in a RecyclerView through a diffing base adapter, sizing each row from the parent's
 * width. Taps go through LevelClickListener to the onLevelClick callback. showLocked is read only
 * at bind time, so changing it needs a rebind.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.audio.DiffRecyclerAdapter
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import app.binding.ItemLevelBinding
import com.synoza.models.Level

class LevelAdapter(val onLevelClick: (Level) -> Unit, var showLocked: Boolean) :
    DiffRecyclerAdapter<Level>(emptyList()) {

    /**
     * Rows are matched by id, so a level with edited fields keeps its row.
     */
    override fun areItemsTheSame(oldItem: Level, newItem: Level): Boolean = oldItem.id == newItem.id

    /**
     * Only these four fields cause a rebind; changes to other fields are not redrawn.
     */
    override fun areContentsTheSame(oldItem: Level, newItem: Level): Boolean =
        oldItem.selected == newItem.selected &&
                oldItem.image == newItem.image &&
                oldItem.name == newItem.name &&
                oldItem.open == newItem.open


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<Level> {
        val binding = ItemLevelBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        val params = binding.root.layoutParams

        // square items, three and a half across the parent width
        params.width = (parent.measuredWidth / 3.5f).toInt()
        params.height = (parent.measuredWidth / 3.5f).toInt()

        binding.root.layoutParams = params


        return LevelViewHolder(binding).also {
            // The listener resolves the position at click time, so a recycled holder keeps the
            // same listener.
            it.itemView.setOnClickListener(LevelClickListener(this, it))
        }
    }

    inner class LevelViewHolder(private val binding: ItemLevelBinding) : ItemViewHolder<Level>(binding.root) {

        override fun bind(item: Level, fields: TaggedFields<Level>?) {
            binding.textName.text = item.name
            binding.imageLevel.load(item.image.url)

            // Unselected levels dim both the image and the lock to 30% opacity.
            if (item.selected) {
                binding.imageLevel.alpha = 1f
                binding.imageLock.alpha = 1f
            } else {
                binding.imageLevel.alpha = 0.3f
                binding.imageLock.alpha = 0.3f
            }

            // The lock hides only when the level is open and showLocked is set.
            binding.imageLock.visibility =
                if (item.open && showLocked) View.GONE else View.VISIBLE
        }
    }

}
