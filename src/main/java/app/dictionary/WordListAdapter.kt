/*
 * Shows WordListWord items as inflated word-deck rows in a RecyclerView. onCreateViewHolder builds
 * each binding by hand and attaches a WordClickListener, which reads items to report taps through
 * onItemClick. WordViewHolder.bind fills in the row.
 */
package app.dictionary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBindings
import app.audio.BaseAdapter
import app.audio.BaseViewHolder
import app.binding.ItemWordListWordDeckBinding
import com.synoza.fassaha.R
import com.synoza.fassaha.R.id as Id
import com.synoza.models.wordList.WordListWord
import com.synoza.views.ArabicTextView

class WordListAdapter(val items: List<WordListWord>, val onItemClick: (WordListWord) -> Unit) : BaseAdapter<WordListWord>() {
    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_word_list_word_deck, parent, false)
        // Id of the view currently being looked up, reported if it is missing
        var missingId = Id.imageCurrentLearned
        val imageCurrentLearned = ViewBindings.findChildViewById<ImageView>(view, Id.imageCurrentLearned)
        if (imageCurrentLearned != null) {
            // Updating missingId before each lookup makes the exception name the first child that
            // was not found.
            missingId = Id.textName
            val textName = ViewBindings.findChildViewById<ArabicTextView>(view, Id.textName)
            if (textName != null) {
                // Reached only when both children exist; the root is cast to FrameLayout, so any
                // other root type throws ClassCastException.
                val binding = ItemWordListWordDeckBinding(view as FrameLayout, imageCurrentLearned, textName, 1)
                return WordViewHolder(binding).also { holder ->
                    holder.itemView.setOnClickListener(WordClickListener(this, holder))
                }
            }
        }
        // Reached when a lookup returned null; for example, if imageCurrentLearned exists but
        // textName does not, missingId is Id.textName here.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun getItem(position: Int): WordListWord {
        return items[position]
    }

    class WordViewHolder(val binding: ItemWordListWordDeckBinding): BaseViewHolder<WordListWord>(binding.root) {
        override fun bind(item: WordListWord) {
            binding.textName.text=item.note
            // Only an explicit false hides the marker and any other value shows it; INVISIBLE
            // keeps the marker's space, so row layout stays the same.
            if (item.currentLearned == false) binding.imageCurrentLearned.visibility=View.INVISIBLE else binding.imageCurrentLearned.visibility=View.VISIBLE
        }
    }
}
