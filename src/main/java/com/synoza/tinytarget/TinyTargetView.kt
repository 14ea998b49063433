/*
 * Draws a dim fill over the whole view with one transparent rectangle cut out of it. Callers move
 * the cut-out with setClearRect, which triggers a redraw.
 */
package com.synoza.tinytarget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.synoza.fassaha.R
import androidx.core.content.ContextCompat

class TinyTargetView : View {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setWillNotDraw(false)
        // Draws into a software layer so the CLEAR mode erases only this view's own dim fill.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    private val dimColor = ContextCompat.getColor(context, R.color.dialog_dim_dark)
    /**
     * Empty until setClearRect is called, so the first draws are fully dimmed.
     */
    private var clearRect: RectF = RectF()

    private val clearPaint = Paint().apply {
        color = Color.TRANSPARENT
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(dimColor)
        // Must follow drawColor, because CLEAR erases whatever is already drawn inside the
        // rectangle.
        canvas.drawRect(clearRect, clearPaint)
    }

    fun setClearRect(rect: RectF) {
        // Keeps the caller's instance, so later changes to it show only after the next invalidate.
        this.clearRect = rect
        invalidate()
    }

}
