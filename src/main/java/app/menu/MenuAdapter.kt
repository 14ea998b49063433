/*
 * Binds a fixed list of menu entries to rows inflated from a layout. Each row shows the entry's
 * title and uses the entry's onClick as its click listener.
 */
package app.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synoza.fassaha.R
import menu.MenuItem2

internal class MenuAdapter(context: Context, menuItems: List<MenuItem2>) : RecyclerView.Adapter<MenuAdapter.ViewHolder>() {
    private val items: List<MenuItem2> = menuItems

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The listener is reset on every bind because holders are reused for other positions.
        holder.root.setOnClickListener(items[position].onClick)
        holder.title.text = items[position].title
        items[position].image
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.ayp_menu_item, parent, false)
        )
    }

    inner class ViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        /**
         * The title view is looked up once per holder, not on every bind.
         */
        val title: TextView = root.findViewById(R.id.text)
    }
}
