/*
 * Extends GravitySnapHelper with start gravity and adds its own scroll listener that, on every
 * scroll, restyles the visible children. Children starting left of startPadding slide left by at
 * most the absolute peekWidth, and each child shrinks linearly toward minScale as it moves away
 * from the snap point. attachToRecyclerView moves the listener from the previous RecyclerView to
 * the new one, recomputes startPadding and styles the children once right away.
 */
package app.branches.ui

import androidx.recyclerview.widget.RecyclerView
import com.synoza.utils.GravitySnapHelper
import kotlin.math.abs
import kotlin.math.min

class ScaleSnapHelper(val peekWidth: Int, val onPositionSnapped: (Int) -> Unit)
    : GravitySnapHelper(GravitySnapHelper.Gravity.START, true, peekWidth, onPositionSnapped) {

    /**
     * Kept apart from the base class so the scroll listener can be removed from the old view when
     * attaching to another.
     */
    var recyclerView2: RecyclerView? = null

    val minScale = 0.8f
    var startPadding = 0

    val scrollListener2 = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scaleItems()
        }
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        snapSkipped = true
        super.attachToRecyclerView(recyclerView)
        recyclerView2?.removeOnScrollListener(scrollListener2)
        recyclerView2 = recyclerView
        if (recyclerView == null) {
            startPadding = 0
        } else {
            // With paddingLeft 100 and peekWidth 40, startPadding is 60.
            startPadding = recyclerView.paddingLeft - abs(peekWidth)
            recyclerView.addOnScrollListener(scrollListener2)
            scaleItems()
        }
    }

    // Shifts items that pass the start padding and shrinks items away from the snap position
    fun scaleItems() {
        val rv = recyclerView2 ?: return
        val layoutManager = rv.layoutManager ?: return
        val orientationHelper = getOrientationHelper(layoutManager) ?: return
        val childCount = layoutManager.childCount
        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            val halfSpace = orientationHelper.getDecoratedMeasurement(child) / 2f
            val startPos = orientationHelper.getDecoratedStart(child)
            if (startPos < startPadding) {
                val diff = startPadding - startPos
                // The shift is capped at the absolute peekWidth: with startPadding 60, start 20
                // and peekWidth 30, diff is 40 and the child moves by -30.
                val minTranslation = min(diff, abs(peekWidth)).toFloat()
                child.translationX = -minTranslation
            } else {
                child.translationX = 0f
            }
            // Lower layout indices get higher Z, so with 5 children index 0 gets 0.05 and draws
            // over its neighbours.
            child.translationZ = ((childCount - i) * 0.01).toFloat()
            val distanceToSnap = distanceToStart(child, orientationHelper)
            // With a 200-pixel child, halfSpace is 100; a distance of 50 gives 1 - 0.2 * 0.5 =
            // 0.9, and 100 or more gives minScale 0.8.
            val scaleValue = when {
                distanceToSnap == 0 -> 1f
                abs(distanceToSnap) < halfSpace -> {
                    val value = abs(distanceToSnap) / halfSpace
                    1f - (1f - minScale) * value
                }
                else -> minScale
            }
            // Both axes are scaled equally, so comparing scaleX alone is enough to skip an
            // unchanged write.
            if (child.scaleX != scaleValue) {
                child.scaleX = scaleValue
                child.scaleY = scaleValue
            }
        }
    }
}
