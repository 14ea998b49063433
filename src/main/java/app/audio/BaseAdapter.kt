/*
 * Binds each row by getting its item from the subclass's getItem and passing it to the holder.
 */
package app.audio

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseViewHolder<T>>() {
    abstract fun getItem(position: Int): T

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        holder.bind(getItem(position))
    }
}
