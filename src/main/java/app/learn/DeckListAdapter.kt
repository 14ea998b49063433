/*
 * Shows a list of decks as rows in a RecyclerView. The base adapter decides updates by matching
 * decks on id and then comparing whole decks. Each row is a DeckViewHolder that shows the deck's
 * name, a selection marker, a lock or open state, and a divider. A row click looks up the deck at
 * the holder's current position and passes it to onDeckSelected.
 */
package app.learn

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.audio.DiffRecyclerAdapter
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import androidx.core.content.ContextCompat.getColor as getColorCompat
import app.ui.applyTypefaceFromResource
import com.synoza.fassaha.R
import com.synoza.fassaha.databinding.ItemLearnDeckBinding
import com.synoza.models.branchesTree.DeckList

class DeckListAdapter(
    private val onDeckSelected: (DeckList) -> Unit,
) : DiffRecyclerAdapter<DeckList>(emptyList()) {
    /**
     * Identity compares ids, while contents compare whole decks.
     */
    override fun areItemsTheSame(old: DeckList, new: DeckList): Boolean = old.id == new.id

    override fun areContentsTheSame(old: DeckList, new: DeckList): Boolean = old == new

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<DeckList> {
        val binding = ItemLearnDeckBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        
        return DeckViewHolder(binding)
            .apply {
                binding.root.setOnClickListener {
                    // The position is read when the click happens, not when the holder is created,
                    // because recycled holders move between items; NO_POSITION means the item is
                    // gone or is waiting for layout.
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        onDeckSelected(getItem(position))
                    }
                }
            }
    }

    class DeckViewHolder(
        private val binding: ItemLearnDeckBinding
    ) : ItemViewHolder<DeckList>(binding.root) {
        /**
         * Both colours are resolved once per holder, so bind only applies them.
         */
        private val normalTextColor = getColorCompat(binding.root.context, R.color.learn_deck_item_text_normal)
        private val disabledTextColor = getColorCompat(binding.root.context, R.color.learn_deck_item_text_disabled)

        override fun bind(item: DeckList, taggedFields: TaggedFields<DeckList>?) {
            // The underline is updated only while the holder is attached to an adapter; otherwise
            // it keeps its previous visibility.
            bindingAdapter?.apply {
                val hasMultipleItems = itemCount > 1
                // Every row except the first gets a divider: with 3 items, rows 1 and 2 show it,
                // and a single item shows none.
                val needsUnderline = bindingAdapterPosition > 0 && hasMultipleItems
                binding.viewUnderline.isVisible = needsUnderline
            }

            // selected and open are nullable, and null counts as false, so a null deck shows
            // regular text, the lock and the disabled colour.
            binding.viewSelected.isVisible = item.selected == true
            binding.textName.text = item.name
            if (item.selected == true) {
                binding.textName.applyTypefaceFromResource(R.font.montserrat_bold)
            } else {
                binding.textName.applyTypefaceFromResource(R.font.montserrat_regular)
            }
            // Both branches set the lock and the colour, so a recycled holder never keeps the
            // previous deck's state.
            if (item.open == true) {
                binding.imageLock.isGone = true
                binding.textName.setTextColor(normalTextColor)
            } else {
                binding.imageLock.isVisible = true
                binding.textName.setTextColor(disabledTextColor)
            }
        }
    }
}
