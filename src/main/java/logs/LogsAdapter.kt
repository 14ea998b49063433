/*
 * Lists log files, with each row showing the file's name, its size in kilobytes, and view, send
 * and delete buttons. Each holder gets its button listeners once, when it is created. On a tap, a
 * listener looks up the holder's current position and passes that item, with the matching action,
 * to onItemAction. Rows are matched by filename, and any field that differs counts as changed
 * contents.
 */
package logs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.audio.DiffRecyclerAdapter
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import com.google.android.material.button.MaterialButton
import com.synoza.fassaha.R
import com.synoza.ui.logs.LogAction
import ui.helpers.formatDecimals

class LogsAdapter(
    list: List<LogItem>,
    val onItemAction: (LogItem, LogAction) -> Unit
) : DiffRecyclerAdapter<LogItem>(list) {

    /**
     * Identity uses the filename, so a log whose size changes counts as the same item with changed contents.
     */
    override fun areItemsTheSame(old: LogItem, new: LogItem) = old.filename == new.filename
    /**
     * Compares both fields, so a change in size alone rebinds the row.
     */
    override fun areContentsTheSame(old: LogItem, new: LogItem) = old == new

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<LogItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_log, parent, false)
        val holder = LogViewHolder(view)
        view.findViewById<MaterialButton>(R.id.buttonView).setOnClickListener(ViewClickListener(this, holder))
        view.findViewById<MaterialButton>(R.id.buttonSend).setOnClickListener(SendClickListener(this, holder))
        view.findViewById<MaterialButton>(R.id.buttonDelete).setOnClickListener(DeleteClickListener(this, holder))
        return holder
    }

    inner class LogViewHolder(view: View) : ItemViewHolder<LogItem>(view) {

        override fun bind(item: LogItem, fields: TaggedFields<LogItem>?) {
            // Converts bytes to kilobytes: 2560 / 1024f gives 2.5, which is then formatted with
            // two decimals.
            val size = (item.size / 1024f).formatDecimals(2)
            itemView.findViewById<TextView>(R.id.textName).text = item.filename
            itemView.findViewById<TextView>(R.id.textSize).text = "$size kb"
        }
    }
}
