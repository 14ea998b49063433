/*
 * Forwards a click on an unlocked exercise row to onItemClick, using the item captured at bind.
 */
package app.homework.pending

import android.view.View
import com.synoza.models.learn.homeworks.HomeworkListPending

class PendingItemClickListener(
    private val adapter: HomeworkPendingAdapter,
    private val item: HomeworkListPending<HomeworkListPending.PendingData>
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onItemClick(item)
    }
}
