/*
 * Forwards a tap on a word row to the adapter's onItemClick callback, passing the word at the
 * holder's current adapter position.
 */
package app.dictionary

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class WordClickListener (
    private val adapter: WordListAdapter,
    private val holder: WordListAdapter.WordViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Ignores taps while the holder has no adapter position, such as after its item was
        // removed.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        adapter.onItemClick(adapter.items[holder.bindingAdapterPosition])
    }
}
