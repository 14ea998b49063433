/*
 * Binds Word items into rows whose text shows either the source or the translation, with an add
 * button that reports taps through onWordClick unless the word is learned. subject,
 * showTranslation and mode are read at bind time, so changes show only after a rebind, and subject
 * must be set before any bind with showTranslation true. Each bind attaches an
 * EllipsisExpandListener so that truncated text becomes tap-to-expand.
 */
package app.learn.ui

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.audio.DiffRecyclerAdapter
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import com.synoza.fassaha.R
import com.synoza.models.Subject
import com.synoza.models.learn.Word
import kotlinx.android.synthetic.main.item_video_word.view.*

internal class WordAdapter(
    val onWordClick: (Word) -> Unit
) : DiffRecyclerAdapter<Word>(emptyList()) {

    inner class WordViewHolder(view: View) : ItemViewHolder<Word>(view) {

        override fun bind(item: Word, fields: TaggedFields<Word>?) {
            // When showTranslation is true the source is shown; otherwise the translation is.
            itemView.textView.text = if (showTranslation) item.source else item.translation

            // Only the source follows the subject's rtl flag; translations are always laid out
            // left to right.
            if (showTranslation) {
                if (subject.wordsSource.rtl) {
                    itemView.textView.textDirection = View.TEXT_DIRECTION_RTL
                } else {
                    itemView.textView.textDirection = View.TEXT_DIRECTION_LTR
                }
            } else {
                itemView.textView.textDirection = View.TEXT_DIRECTION_LTR
            }

            if (item.learned) {
                // Learned words get a plain icon with no ripple and no click handler.
                itemView.buttonAdd.setBackgroundResource(0)
                itemView.buttonAdd.setImageResource(R.drawable.ic_learned)
                itemView.buttonAdd.setOnClickListener(null)
            } else {
                // Restores the borderless ripple, because a recycled row may have held a learned
                // word.
                itemView.buttonAdd.setBackgroundResource(
                    TypedValue().also {
                        itemView.context.theme.resolveAttribute(R.attr.selectableItemBackgroundBorderless, it, true)
                    }.resourceId
                )

                itemView.buttonAdd.setImageResource(
                    if (mode == 2) R.drawable.ic_phrase_add_theory
                    else R.drawable.ic_phrase_add_practice
                )

                itemView.buttonAdd.setOnClickListener(WordClickListener(this@WordAdapter, item))
            }

            // Truncation can only be checked after the next layout, once the ellipsis data exists.
            itemView.textView.addOnLayoutChangeListener(EllipsisExpandListener(itemView))
        }
    }

    lateinit var subject: Subject
    var showTranslation = false
    var mode: Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<Word> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_video_word, parent, false)

        return WordViewHolder(view)
    }

    override fun onViewRecycled(holder: ItemViewHolder<Word>) {
        // for viewHolder recycled to bind different item
        holder.itemView.textView.maxLines = 2
    }

    override fun areItemsTheSame(old: Word, new: Word): Boolean = old.id == new.id

    override fun areContentsTheSame(old: Word, new: Word): Boolean = old == new
}
