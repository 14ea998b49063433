/*
 * Removes the layout listener from the view whenever the handler is invoked.
 */
package app.ui

import android.view.View

internal class ViewLayoutCleanup(
  public val view: View,
  public val listener: ContinuationLayoutListener,
) : (Throwable?) -> Unit {
  override  fun invoke(cause: Throwable?) {
    view.removeOnLayoutChangeListener(listener)
  }
}
