/*
 * Scales the text size up by scaleFactor while the text contains a character in the pattern's
 * Arabic code-point range, and back down when that text is replaced by text without one. The
 * enlarged flag records which size is applied, so each change between the two kinds of text
 * rescales only once.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import java.util.regex.Pattern

// Enlarges the text size while the shown text contains Arabic letters.
class ArabicTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs, 0) {
    val scaleFactor get() = 2.0f
    var enlarged = containsArabic(null)

    fun containsArabic(text: CharSequence?): Boolean {
        val sequence: CharSequence = text ?: getText()
        val pattern = Pattern.compile(".*[\\u0621-\\u064A]+.*", Pattern.DOTALL)
        val matcher = pattern.matcher(sequence)
        return matcher.matches()
    }

    override fun setTextSize(unit: Int, size: Float) {
        // Only the text already shown is checked, so a size set while Arabic text is displayed is
        // stored scaled; for example, 14 is applied as 28.
        val k = if (containsArabic(null)) scaleFactor else 1.0f

        super.setTextSize(unit, k * size)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (containsArabic(text) && !enlarged) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.textSize * scaleFactor)
            enlarged = true
        }

        if (!containsArabic(text) && enlarged) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.textSize / scaleFactor)
            enlarged = false
        }

        super.setText(text, type)
    }
}
