/*
 * Makes the zoomable image view take its height from its measured width and the drawable's aspect
 * ratio, unless the parent fixes the height exactly.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import com.ortiz.touchview.TouchImageView
import kotlin.math.roundToInt

class MyTouchImageView(context: Context, attrs: AttributeSet) :
    TouchImageView(context, attrs, 0) {
        
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Only override if height is not exactly set
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) return

        val d = drawable ?: return
        val intrinsicWidth = d.intrinsicWidth
        val intrinsicHeight = d.intrinsicHeight
        val aspectRatio = intrinsicWidth.toFloat() / intrinsicHeight

        val width = measuredWidth
        // A 300×150 drawable measured 600 px wide has ratio 2, so its height becomes 300.
        val height = (width / aspectRatio).roundToInt()
        setMeasuredDimension(width, height)
    }
}
