package app.dictionary

import android.view.View

internal class WordsClickListener(
    private val owner: WordsAdapter,
    private val holder: WordsAdapter.WordViewHolder
) : View.OnClickListener {

    /**
     * The position is read at click time, so it follows moved rows.
     */
    override fun onClick(v: View) {
        val word = owner.getItem(holder.bindingAdapterPosition)
        owner.onWordClick(word)
    }
}
