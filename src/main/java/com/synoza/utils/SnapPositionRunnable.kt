package com.synoza.utils

import androidx.recyclerview.widget.RecyclerView

/**
 * Runs after GravitySnapHelper.snapToPosition jumped to a position that had no view yet: once that
 * position is laid out, its view is moved onto the helper's anchor.
 */
class SnapPositionRunnable(
    private val recyclerView: RecyclerView,
    private val helper: GravitySnapHelper,
    private val position: Int,
    private val smooth: Boolean,
) : Runnable {
    override fun run() {
        val layoutManager = recyclerView.layoutManager ?: return
        val view = layoutManager.findViewByPosition(position) ?: return
        val distances = helper.calculateDistanceToFinalSnap(layoutManager, view)
        if (smooth) {
            recyclerView.smoothScrollBy(distances[0], distances[1])
        } else {
            recyclerView.scrollBy(distances[0], distances[1])
        }
    }
}
