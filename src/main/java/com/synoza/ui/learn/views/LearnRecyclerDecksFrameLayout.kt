/*
 * A FrameLayout that clips its own drawing to a rectangle of its size, rounding only the bottom
 * corners; onSizeChanged stores the size and onDraw rebuilds the clip path from it.
 */
package com.synoza.ui.learn.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.synoza.fassaha.R
import ui.helpers.dimenView as dimenFromView

class LearnRecyclerDecksFrameLayout(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0, 0) {

    private val bounds = RectF()
    private val clipPath = Path()
    private val cornerRadii: FloatArray

    init {
        val r = dimenFromView(R.dimen.learn_recycler_decks_bottom_corners)
        // Radii come in x/y pairs clockwise from top-left, so only the bottom two corners get r.
        cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, r, r, r, r)
    }

    override fun onDraw(canvas: Canvas) {
        clipPath.reset()
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW)
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
    }
}
