/*
 * Sets a view's top margin to the status bar inset plus extraMargin, and its left and right
 * margins to extraMargin, then passes the insets on unchanged. The view's layout params must be
 * MarginLayoutParams, or the cast throws.
 */
package app.ui

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat

internal class InsetsMarginApplier(
  public val extraMargin: Int,
) : (View, WindowInsetsCompat, Rect, Rect) -> WindowInsetsCompat {
  override  fun invoke(
    view: View,
    insets: WindowInsetsCompat,
    firstRect: Rect,
    secondRect: Rect,
  ): WindowInsetsCompat {
    val bars_ = insets.getInsets(WindowInsetsCompat.Type.statusBars())
    val params_ = view.getLayoutParams() as ViewGroup.MarginLayoutParams
    params_.topMargin = bars_.top + extraMargin
    params_.leftMargin = extraMargin
    params_.rightMargin = extraMargin
    view.setLayoutParams(params_)
    return insets
  }
}
