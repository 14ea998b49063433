/*
 * Extends LinearSnapHelper so that scrolling settles with a child's start, center or end on the
 * matching point of the padded container, moved by extraOffset. findSnapView picks the attached
 * child whose anchor point is nearest that target. calculateDistanceToFinalSnap returns the scroll
 * that lines it up, on the axis the layout manager scrolls. When onSnapPositionChanged is given,
 * scrollListener reports the snapped child's adapter position once scrolling goes idle with it
 * exactly aligned, and only when the position changed. snapToPosition reuses the same distance
 * math to align a chosen position on demand.
 */
package com.synoza.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import kotlin.math.abs

/**
 * Snap helper that aligns items to the start, center or end of the list.
 */
open class GravitySnapHelper(
    val gravity: Gravity,
    val snapEnabled: Boolean,
    val extraOffset: Int,
    val onSnapPositionChanged: ((position: Int) -> Unit)?
) : LinearSnapHelper() {

    /**
     * Cached per axis by getOrientationHelper and rebuilt whenever a different layout manager is
     * passed.
     */
    var horizontalHelper: OrientationHelper? = null
    var verticalHelper: OrientationHelper? = null
    /**
     * Set by attachToRecyclerView; snapToPosition scrolls this view, and the scroll listener is
     * moved off it when another view is attached.
     */
    var recyclerView: RecyclerView? = null
    /**
     * One-shot flag: the next findSnapView call returns null and resets it to false, so exactly
     * one snap is skipped.
     */
    var snapSkipped = false
    /**
     * Last position given to onSnapPositionChanged; starting at -1 lets the first aligned
     * position, including 0, be reported.
     */
    var snapPosition = -1

    enum class Gravity {
        START,
        CENTER,
        END
    }

    /**
     * Removing the listener from the previous view before replacing the field keeps it on at most
     * one RecyclerView; it is added only when a callback exists and the new view is non-null.
     */
    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView

        onSnapPositionChanged ?: return
        recyclerView?.addOnScrollListener(scrollListener)
    }

    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
            // Change only when scroll stops
            if (newState != 0) {
                return
            }

            val layoutManager = view.getLayoutManager() ?: return

            // Calling findSnapView here also consumes a pending snapSkipped flag, and with
            // snapping disabled it returns null, so no position is reported.
            this@GravitySnapHelper.findSnapView(layoutManager)?.let { snappedView ->
                // On a Scroll with Vertical Layout Distance is Just Y (layoutManager.canScrollVertically)
                // On a Scroll with Horizontal Layout Distance is Just X (layoutManager.canScrollHorizontally)
                val dtAll = this@GravitySnapHelper.calculateDistanceToFinalSnap(layoutManager, snappedView)
                val position = (layoutManager.getPosition(snappedView))

                // Only an exact zero offset on both axes counts as snapped, so an idle state
                // reached before the snap scroll has finished reports nothing.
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
     * A positive value means the anchor point of targetView lies past the container's target
     * point, so scrolling forward by that amount aligns them. Example, CENTER with
     * startAfterPadding 0, totalSpace 1000 and extraOffset 0: the target is 500; an item starting
     * at 600 with width 200 has center 700, giving 200.
     */
    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray {
        val out = IntArray(2)
        // A layout manager that scrolls neither way yields {0, 0}.
        val orientationHelper = getOrientationHelper(layoutManager) ?: return out

        val distance = when (gravity) {
            Gravity.START -> distanceToStart(targetView, orientationHelper)
            Gravity.CENTER -> {
                val itemStart = orientationHelper.getDecoratedStart(targetView)
                val itemCenter = itemStart + orientationHelper.getDecoratedMeasurement(targetView) / 2
                val containerStart = orientationHelper.startAfterPadding
                // Both halves use integer division, so odd sizes round down; a positive
                // extraOffset moves the target toward the end.
                val containerCenter = containerStart + orientationHelper.totalSpace / 2 + extraOffset
                itemCenter - containerCenter
            }
            Gravity.END -> {
                val itemEnd = orientationHelper.getDecoratedEnd(targetView)
                val containerEnd = orientationHelper.endAfterPadding
                itemEnd - (containerEnd + extraOffset)
            }
        }
        // Only a scrollable axis receives the distance; the other entry stays 0.
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distance
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distance
        }
        return out
    }

    /**
     * Scans only the currently attached children and returns the one whose anchor point is nearest
     * the same target that calculateDistanceToFinalSnap uses; the strict < keeps the earlier child
     * on ties. Example, END with endAfterPadding 1000 and extraOffset 0: children ending at 950
     * and 1080 are 50 and 80 away, so the first wins.
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        // Checked before snapEnabled, so the flag is cleared even while snapping is disabled.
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
                val childCount = layoutManager.childCount
                if (childCount == 0) return null
                val containerStart = helper.startAfterPadding + extraOffset
                for (i in 0 until childCount) {
                    val child = layoutManager.getChildAt(i)!!
                    val distance = abs(helper.getDecoratedStart(child) - containerStart)
                    if (distance < minDistance) {
                        minDistance = distance
                        closestView = child
                    }
                }
            }
            Gravity.CENTER -> {
                val childCount = layoutManager.childCount
                if (childCount == 0) return null
                val containerStart = helper.startAfterPadding
                val containerCenter = containerStart + helper.totalSpace / 2 + extraOffset
                for (i in 0 until childCount) {
                    val child = layoutManager.getChildAt(i)!!
                    val itemStart = helper.getDecoratedStart(child)
                    val itemCenter = itemStart + helper.getDecoratedMeasurement(child) / 2
                    val distance = abs(itemCenter - containerCenter)
                    if (distance < minDistance) {
                        minDistance = distance
                        closestView = child
                    }
                }
            }
            Gravity.END -> {
                val childCount = layoutManager.childCount
                if (childCount == 0) return null
                val containerEnd = helper.endAfterPadding + extraOffset
                for (i in 0 until childCount) {
                    val child = layoutManager.getChildAt(i)!!
                    val distance = abs(helper.getDecoratedEnd(child) - containerEnd)
                    if (distance < minDistance) {
                        minDistance = distance
                        closestView = child
                    }
                }
            }
        }
        return closestView
    }

    /**
     * Negative when the item starts before the target. Example: startAfterPadding 16 and
     * extraOffset 8 put the target at 24, so a child starting at 40 gives 16.
     */
    fun distanceToStart(targetView: View, helper: OrientationHelper): Int {
        val childStart = helper.getDecoratedStart(targetView)
        val containerStart = helper.startAfterPadding + extraOffset
        return childStart - containerStart
    }

    /**
     * Helpers are cached and rebuilt when the layout manager instance changes; this is an identity
     * compare. canScrollVertically() is checked first, so it wins when both axes scroll.
     */
    fun getOrientationHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper? {
        // A layout manager that scrolls neither way gets null, which both snap methods treat as
        // nothing to align.
        when {
            layoutManager.canScrollVertically() -> {
                if (verticalHelper == null || verticalHelper?.layoutManager !== layoutManager) {
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
                }
                return verticalHelper!!
            }
            layoutManager.canScrollHorizontally() -> {
                if (horizontalHelper == null  || horizontalHelper?.layoutManager !== layoutManager) {
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
                }
                return horizontalHelper!!
            }
            else -> return null
        }
    }

    /**
     * Scrolls by the remaining distance when the item is laid out. Otherwise it scrolls to the
     * position first; in the non-smooth case it then posts a SnapPositionRunnable to the next
     * animation frame, after the layout that scrollToPosition requests.
     */
    fun snapToPosition(position: Int, smooth: Boolean) {
        val layoutManager = recyclerView?.getLayoutManager() ?: return

        val view = layoutManager.findViewByPosition(position)
        if (view != null) {
            val distances = calculateDistanceToFinalSnap(layoutManager, view)
            // An item that is already aligned causes no scroll call.
            if (distances[0] != 0 || distances[1] != 0) {
                if (smooth) {
                    recyclerView?.smoothScrollBy(distances[0], distances[1])
                } else {
                    recyclerView?.scrollBy(distances[0], distances[1])
                }
            }
        } else {
            if (smooth) {
                recyclerView?.smoothScrollToPosition(position)
            } else {
                recyclerView?.scrollToPosition(position)

                recyclerView?.let {
                    val runnable = SnapPositionRunnable(it, this@GravitySnapHelper, position, smooth)
                    ViewCompat.postOnAnimation(it, runnable)
                }
            }
        }
    }
}
