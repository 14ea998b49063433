/*
 * Resumes the stored continuation on the first layout change of the view, and unregisters itself
 * first so that later layouts cannot resume it a second time.
 */
package app.ui

import android.view.View
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class ContinuationLayoutListener(
  public val view: View,
  public val continuation: CancellableContinuation<Unit>,
) : View.OnLayoutChangeListener {
  override  fun onLayoutChange(
    v: View,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
    oldLeft: Int,
    oldTop: Int,
    oldRight: Int,
    oldBottom: Int,
  ) {
    view.removeOnLayoutChangeListener(this)
    continuation.resume(value = Unit)
  }
}
