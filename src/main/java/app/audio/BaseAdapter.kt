package app.audio

import androidx.recyclerview.widget.RecyclerView

/**
 * Subclasses supply items through getItem, and each holder is bound with its position's item.
 */
abstract class BaseAdapter<T> : RecyclerView.e_2<BaseViewHolder<T>>() {
    abstract fun getItem(position: Int): T

    override fun l(holder: BaseViewHolder<T>, position: Int) {
        holder.bind(getItem(position))
    }
}
