package app.events.filter

import android.view.MenuItem
import android.widget.PopupMenu

/**
 * A tap in the topics (kind 0) or narrators (kind 1) menu of the events filter: the tapped name is
 * added to the chosen names, or taken out when it was chosen already.
 */
internal class PopupItemClickListener(
    private val fragment: EventsFilterFragment,
    private val kind: Int
) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val viewModel = fragment.viewModel
        val name = item.title.toString()
        val chosen = if (kind == 0) viewModel.tagSelectionState.value else viewModel.narratorSelectionState.value
        val names = if (name in chosen) chosen - name else chosen + name
        if (kind == 0) viewModel.setEventsTagSelectedNames(names) else viewModel.setEventsNarratorsSelectedNames(names)
        item.isChecked = name !in chosen
        return true
    }
}
