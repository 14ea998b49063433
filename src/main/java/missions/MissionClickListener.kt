/*
 * Opens or closes a mission row when it is tapped. Opening inserts the mission's tasks into the
 * adapter's items2 right after the mission, notifies that range and later scrolls to the last
 * task. Closing removes the tasks again. Either way it then flips the mission's opened flag and
 * rotates the row's icon.
 */
package missions

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synoza.models.missionsTree.Mission

class MissionClickListener(private val adapter: MissionsAdapter, private val holder: MissionsAdapter.MissionViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        val adapter = adapter
        val position = holder.adapterPosition
        // The holder can be unbound or waiting for layout; then there is no row to toggle.
        if (position == RecyclerView.NO_POSITION) return
        val mission = adapter.items2[position] as Mission
        // A mission without tasks has nothing to open, so its opened flag and icon stay as they
        // are.
        if (mission.tasks.isEmpty()) {
            return
        }

        if (!mission.opened) {
            adapter.items2.addAll(position + 1, mission.tasks)
            adapter.notifyItemRangeInserted(position + 1, mission.tasks.size)
            adapter.recyclerView?.postDelayed({
                // Scrolls to the mission's last task, if that task is in the list and the adapter
                // still has its RecyclerView.
                val last = adapter.items2.indexOf(mission.tasks.last())
                if (last != -1) adapter.recyclerView?.smoothScrollToPosition(last)
            }, 400)
        } else {
            adapter.items2.removeAll(mission.tasks)
            adapter.notifyItemRangeRemoved(position + 1, mission.tasks.size)
        }

        mission.opened = !mission.opened

        // The icon only animates if the row's holder is on screen now: 270 degrees marks opened,
        // 90 closed.
        val holder = adapter.recyclerView?.findViewHolderForAdapterPosition(position) as? MissionsAdapter.MissionViewHolder
        if (holder != null) {
            if (mission.opened) {
                holder.binding.imageIcon.animate().setDuration(300).rotation(270f)
            } else {
                holder.binding.imageIcon.animate().setDuration(300).rotation(90f)
            }
        }
    }
}
