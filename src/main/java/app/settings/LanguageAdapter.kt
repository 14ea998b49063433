/*
 * Lists languages in a RecyclerView where every row has one fixed width, and both the ring stroke
 * and the text size are scaled from that width. Rows are matched by language code for identity and
 * by full equality for content, so changing only the selected flag updates an existing row in
 * place. Binding highlights the selected language and attaches a click listener only to unselected
 * ones; that listener hands the item to onItemClick.
 */
package app.settings

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.audio.DiffRecyclerAdapter
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import androidx.core.content.ContextCompat
import com.synoza.fassaha.R
import com.synoza.fassaha.databinding.ItemLanguageBinding
import kotlin.math.roundToInt
import language.Language

class LanguageAdapter(list: List<Item>, val width: Int, val onItemClick: (Item) -> Unit) : DiffRecyclerAdapter<LanguageAdapter.Item>(list) {

    /**
     * The ring stroke is one twentieth of the width, rounded: a width of 200 px gives 10 px.
     */
    val strokeWidth = (width.toFloat() / 20f).roundToInt()
    /**
     * The text size is in pixels and is one seventh of the width: 210 px gives 30 px, applied with
     * COMPLEX_UNIT_PX.
     */
    val textSize = width.toFloat() / 7f

    /**
     * Identity depends only on the language code, so the same language with a different selected
     * flag counts as one row whose contents changed.
     */
    override fun areItemsTheSame(oldItem: Item, newItem: Item) =
        oldItem.language.code == newItem.language.code

    override fun areContentsTheSame(oldItem: Item, newItem: Item) =
        oldItem == newItem

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<Item> {
        val binding = ItemLanguageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // These layout params replace the inflated ones, so each row takes exactly the width that
        // the stroke and text sizes are derived from.
        binding.root.layoutParams = RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Each holder gets its own oval drawable stroked in the language_circle colour; bind shows
        // or hides it through the alpha of viewCircle.
        val circle = GradientDrawable()
        circle.shape = GradientDrawable.OVAL
        circle.setStroke(strokeWidth, ContextCompat.getColor(parent.context, R.color.language_circle))
        binding.apply {
            viewCircle.background = circle
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        return LanguageViewHolder(binding)
    }

    /**
     * equals and hashCode compare both language and selected, which is what areContentsTheSame
     * relies on.
     */
    class Item(val language: Language, val selected: Boolean) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Item) return false
            if (language != other.language) return false
            if (selected != other.selected) return false
            return true
        }

        override fun hashCode(): Int {
            var result = language.hashCode()
            result = 31 * result + if (selected) 1 else 0
            return result
        }

        override fun toString(): String {
            return "Item(language=$language, selected=$selected)"
        }

    }

    inner class LanguageViewHolder(val binding: ItemLanguageBinding) :
        ItemViewHolder<Item>(binding.root) {

        override fun bind(item: Item, payloads: TaggedFields<Item>?) {
            binding.apply {
                buttonFlag.setImageResource(item.language.flagRes)
                textView.setText(item.language.nameRes)
                if (item.selected) {
                    viewCircle.alpha = 1f
                    buttonFlag.alpha = 1f
                    textView.alpha = 1f
                    // The listener is cleared explicitly because a recycled holder may still carry
                    // one from an earlier unselected bind.
                    buttonFlag.setOnClickListener(null)
                } else {
                    viewCircle.alpha = 0f
                    buttonFlag.alpha = 0.3f
                    textView.alpha = 0.3f
                    buttonFlag.setOnClickListener(LanguageClickListener(this@LanguageAdapter, item))
                }
            }
        }

    }

}
