/*
 * Forwards a click on a to-do row to onItemClick, using the holder's position at click time.
 */
package app.homework.pending

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TodoItemClickListener(
    private val adapter: HomeworkPendingAdapter,
    private val holder: HomeworkPendingAdapter.TodoViewHolder
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Ignores clicks while the holder has no adapter position.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        adapter.onItemClick(adapter.getItem(holder.bindingAdapterPosition))
    }
}
