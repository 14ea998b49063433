package views

import android.text.StaticLayout
import android.text.TextPaint
import android.widget.TextView

/**
 * The height [text] takes when laid out in this TextView at [textSize] (px), over the view's
 * width less its padding and [widthReduction] px, with the view's line spacing.
 */
fun TextView.estimateHeight(text: CharSequence, widthReduction: Int, textSize: Float): Int {
    val paint = TextPaint(paint).also { it.textSize = textSize }
    val width = (width - paddingLeft - paddingRight - widthReduction).coerceAtLeast(0)
    return StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
        .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
        .setIncludePad(includeFontPadding)
        .build().height
}
