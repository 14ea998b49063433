package ui.selectsubject.impl

import android.view.View

/**
 * Local click listener that forwards a tap on a subject card
 * to the adapter's [SubjectsAdapter.onSubjectClick] callback.
 *
 * @param adapter the [SubjectsAdapter] owning the click.
 * @param holder the [SubjectsAdapter.SubjectViewHolder] which is tapped.
 *
 */
class SubjectClickListener(
    private val adapter: SubjectsAdapter,
    private val holder: SubjectsAdapter.SubjectViewHolder
) : View.OnClickListener {

    /**
     * Handles the click event and forwards the action to [SubjectsAdapter.onSubjectClick].
     *
     * @param view the [View] which is clicked.
     */
    override fun onClick(view: View) = with(adapter) {
        // The position is read at click time, not when the listener is created, because the holder
        // is reused for other items.
        val position = holder.adapterPosition
        if (position >= 0) onSubjectClick(getItem(position))
    }
}
