/*
 * Passes the tapped word row's item to the adapter's onWordClick, reading the position at click
 * time.
 */
package app.dictionary

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class WordsClickListener(
    private val owner: WordsAdapter,
    private val holder: WordsAdapter.WordViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        val position = holder.bindingAdapterPosition
        // Ignores clicks with no bound position.
        if (position == RecyclerView.NO_POSITION) return
        val word = owner.getItem(position)
        owner.onWordClick(word)
    }
}
