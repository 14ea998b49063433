package app.dictionary

import android.view.View

class WordClickListener (
    private val adapter: WordListAdapter,
    private val holder: WordListAdapter.WordViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The item is read at click time, not captured when the listener is created.
        adapter.onItemClick(adapter.items[holder.bindingAdapterPosition])
    }
}
