/*
 * Forwards an add-button tap to the adapter's onWordClick, with the word captured at bind time.
 */
package app.learn.ui

import android.view.View
import com.synoza.models.learn.Word

internal class WordClickListener(
    private val adapter: WordAdapter,
    private val word: Word
) : View.OnClickListener {

    override fun onClick(v: View) { adapter.onWordClick(word) }
}
