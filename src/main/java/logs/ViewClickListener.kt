/*
 * Sends a VIEW action for the tapped log row's current item.
 */
package logs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synoza.ui.logs.LogAction

class ViewClickListener(val adapter: LogsAdapter, val holder: LogsAdapter.LogViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        // Ignores taps while the holder has no bound adapter position.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        adapter.onItemAction(adapter.getItem(holder.adapterPosition), LogAction.VIEW)
    }
}
