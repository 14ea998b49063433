package app.ui

import android.view.View
import android.widget.TextView

// The text-height helper of CoreUtils.kt as the extension its callers use; CoreUtils.kt itself
// also holds library internals and stays out of the build.

/**
 * Returns the height the text would take in this view at the given size, wrapped to the view's
 * current width (so call it after the view is laid out). A separate view is measured, so the
 * layout of this one is never disturbed.
 */
fun TextView.measureTextHeight(text: String, unit: Int, size: Float): Int {
    val measureTv = TextView(context)
    measureTv.text = text
    measureTv.typeface = typeface
    measureTv.setTextSize(unit, size)
    measureTv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    measureTv.measure(
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    return measureTv.measuredHeight
}
