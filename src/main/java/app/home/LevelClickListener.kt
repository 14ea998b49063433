package app.home

import android.view.View

class LevelClickListener(
    private val adapter: LevelAdapter,
    private val holder: LevelAdapter.LevelViewHolder
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Position is resolved at click time, so recycled holders report their current item.
        adapter.onLevelClick(adapter.getItem(holder.bindingAdapterPosition))
    }
}
