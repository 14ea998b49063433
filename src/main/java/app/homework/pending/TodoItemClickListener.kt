package app.homework.pending

import android.view.View

/**
 * Looks up the item at click time, so recycled holders stay correct.
 */
class TodoItemClickListener(
    private val adapter: HomeworkPendingAdapter,
    private val holder: HomeworkPendingAdapter.TodoViewHolder
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onItemClick(adapter.getItem(holder.bindingAdapterPosition))
    }
}
