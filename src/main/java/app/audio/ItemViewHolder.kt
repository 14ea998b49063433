/*
 * Base view holder whose bind gets the item and an optional partial-change payload.
 */
package app.audio

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ItemViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(item: T, payload: TaggedFields<T>?)
}
