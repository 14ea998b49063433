/*
 * Passes the level at the holder's current position to onLevelClick, skipping taps on holders with
 * no position.
 */
package app.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LevelClickListener(
    private val adapter: LevelAdapter,
    private val holder: LevelAdapter.LevelViewHolder
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        adapter.onLevelClick(adapter.getItem(position))
    }
}
