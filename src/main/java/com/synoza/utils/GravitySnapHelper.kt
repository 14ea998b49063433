package com.synoza.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.t_2
import androidx.recyclerview.widget.x_2
import androidx.recyclerview.widget.y_2
import androidx.recyclerview.widget.z_2
import kotlin.math.abs
import l0.o_2

/**
 * Snap helper that aligns items to the start, center or end of the list.
 */
open class GravitySnapHelper(
    val gravity: Gravity,
    val snapEnabled: Boolean,
    val extraOffset: Int,
    val onSnapPositionChanged: ((position: Int) -> Unit)?
) : t_2() {

    var horizontalHelper: z_2? = null
    var verticalHelper: z_2? = null
    var recyclerView: RecyclerView? = null
    var snapSkipped = false
    var snapPosition = -1

    enum class Gravity {
        START,
        CENTER,
        END
    }

    /**
     * Takes the listener off the previous list first, so a replaced list stops reporting. It is
     * only attached when there is a callback to notify.
     */
    override fun a(recyclerView: RecyclerView?) {
        super.a(recyclerView)
        this.recyclerView?.a0(scrollListener)
        this.recyclerView = recyclerView

        onSnapPositionChanged ?: return
        recyclerView?.h(scrollListener)
    }

    val scrollListener = object : RecyclerView.q_2() {
        override fun a(view: RecyclerView, newState: Int) {
            // Change only when scroll stops
            if (newState != 0) {
                return
            }

            // No layout manager means nothing to measure, so a settle is ignored.
            val layoutManager = view.getLayoutManager() ?: return

            this@GravitySnapHelper.d(layoutManager)?.let { snappedView ->
                // On a Scroll with Vertical Layout Distance is Just Y (layoutManager.canScrollVertically)
                // On a Scroll with Horizontal Layout Distance is Just X (layoutManager.canScrollHorizontally)
                val dtAll = this@GravitySnapHelper.b(layoutManager, snappedView)
                val position = (layoutManager.Z(snappedView))

                // Reports only when the snapped view sits exactly on its anchor on both axes, and
                // only for a new position. snapPosition starts at -1, so the first exact settle
                // always reports.
                if (dtAll[0] == 0 && dtAll[1] == 0) {
                    if (position != snapPosition) {
                        onSnapPositionChanged?.invoke(position)
                        snapPosition = position
                    }
                }
            }
        }
    }

    /**
     * Signed distance from the target's aligned edge to the container anchor. For CENTER, an item
     * at start 100 with size 60 has centre 130. A container at 0 with size 200 and extraOffset 0
     * has centre 100, so the distance is 30. With no orientation helper the result stays {0, 0}.
     */
    override fun b(
        layoutManager: RecyclerView.m_2,
        targetView: View
    ): IntArray {
        val out = IntArray(2)
        val orientationHelper = getOrientationHelper(layoutManager) ?: return out

        val distance = when (gravity) {
            Gravity.START -> distanceToStart(targetView, orientationHelper)
            Gravity.CENTER -> {
                val itemStart = orientationHelper.e(targetView)
                val itemCenter = itemStart + orientationHelper.c(targetView) / 2
                val containerStart = orientationHelper.k()
                val containerCenter = containerStart + orientationHelper.l() / 2 + extraOffset
                itemCenter - containerCenter
            }
            Gravity.END -> {
                val itemEnd = orientationHelper.b(targetView)
                val containerEnd = orientationHelper.g()
                itemEnd - (containerEnd + extraOffset)
            }
        }
        // Each slot is filled only when the layout manager allows scrolling on that axis, so both
        // can hold the same distance.
        if (layoutManager.p()) {
            out[0] = distance
        }
        if (layoutManager.q()) {
            out[1] = distance
        }
        return out
    }

    /**
     * snapSkipped suppresses exactly one lookup and then resets. Otherwise it picks the child
     * closest to the anchor. The comparison is strict, so on a tie the earliest child wins. It
     * returns null when there are no children or snapping is off.
     */
    override fun d(layoutManager: RecyclerView.m_2): View? {
        if (snapSkipped) {
            snapSkipped = false
            return null
        }
        if (!snapEnabled) {
            return null
        }
        val helper = getOrientationHelper(layoutManager) ?: return null
        var closestView: View? = null
        var minDistance = Int.MAX_VALUE
        when (gravity) {
            Gravity.START -> {
                val childCount = layoutManager.J()
                if (childCount == 0) return null
                val containerStart = helper.k() + extraOffset
                for (i in 0 until childCount) {
                    val child = layoutManager.I(i)
                    val distance = abs(helper.e(child) - containerStart)
                    if (distance < minDistance) {
                        minDistance = distance
                        closestView = child
                    }
                }
            }
            Gravity.CENTER -> {
                val childCount = layoutManager.J()
                if (childCount == 0) return null
                val containerStart = helper.k()
                val containerCenter = containerStart + helper.l() / 2 + extraOffset
                for (i in 0 until childCount) {
                    val child = layoutManager.I(i)
                    val itemStart = helper.e(child)
                    val itemCenter = itemStart + helper.c(child) / 2
                    val distance = abs(itemCenter - containerCenter)
                    if (distance < minDistance) {
                        minDistance = distance
                        closestView = child
                    }
                }
            }
            Gravity.END -> {
                val childCount = layoutManager.J()
                if (childCount == 0) return null
                val containerEnd = helper.g()
                for (i in 0 until childCount) {
                    val child = layoutManager.I(i)
                    val distance = abs(helper.b(child) - containerEnd)
                    if (distance < minDistance) {
                        minDistance = distance
                        closestView = child
                    }
                }
            }
        }
        return closestView
    }

    fun distanceToStart(targetView: View, helper: z_2): Int {
        val childStart = helper.e(targetView)
        val containerStart = helper.k() + extraOffset
        return childStart - containerStart
    }

    /**
     * Helpers are cached and rebuilt when the layout manager instance changes; this is an identity
     * compare. q() is checked first, so it wins when both axes scroll.
     */
    fun getOrientationHelper(layoutManager: RecyclerView.m_2): z_2? {
        when {
            layoutManager.q() -> {
                if (horizontalHelper == null  || horizontalHelper?.a !== layoutManager) {
                    horizontalHelper = y_2(layoutManager)
                }
                return horizontalHelper!!
            }
            layoutManager.p() -> {
                if (verticalHelper == null || verticalHelper?.a !== layoutManager) {
                    verticalHelper = x_2(layoutManager)
                }
                return verticalHelper!!
            }
            else -> return null
        }
    }

    /**
     * A laid-out view is moved by its exact snap distance, and a zero distance scrolls nothing. An
     * unlaid position is scrolled to directly. In the non-smooth case, SnapPositionRunnable gets
     * the position for a later pass.
     */
    fun snapToPosition(position: Int, smooth: Boolean) {
        val layoutManager = recyclerView?.getLayoutManager() ?: return

        val view = layoutManager.D(position)
        if (view != null) {
            val distances = b(layoutManager, view)
            if (distances[0] != 0 || distances[1] != 0) {
                if (smooth) {
                    recyclerView?.h0(distances[0], distances[1])
                } else {
                    recyclerView?.scrollBy(distances[0], distances[1])
                }
            }
        } else {
            if (smooth) {
                recyclerView?.j0(position)
            } else {
                recyclerView?.f0(position)

                recyclerView?.let {
                    val runnable = SnapPositionRunnable(it, this@GravitySnapHelper, position, smooth)
                    o_2.a(it, runnable)
                }
            }
        }
    }
}
