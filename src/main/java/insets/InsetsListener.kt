package insets

import android.graphics.Rect
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Hands each inset dispatch to [listener] together with the padding and margins the view had when
 * the listener was set, so the listener can add the insets to those values rather than to values
 * that already hold earlier insets.
 */
class InsetsListener(
    private val listener: (View, WindowInsetsCompat, Rect, Rect) -> WindowInsetsCompat,
    private val initialMargin: Rect,
    private val initialPadding: Rect
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat =
        listener(view, insets, initialPadding, initialMargin)
}
