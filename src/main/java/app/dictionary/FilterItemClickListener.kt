/*
 * Passes the tapped filter row's item to the adapter's onItemClick.
 */
package app.dictionary

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class FilterItemClickListener(
    private val adapter: FilterItemAdapter,
    private val holder: FilterItemAdapter.FilterItemHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        // A holder with no bound position, such as one being removed, ignores the click.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        val item = adapter.getItem(holder.bindingAdapterPosition)
        adapter.onItemClick(item)
    }
}
