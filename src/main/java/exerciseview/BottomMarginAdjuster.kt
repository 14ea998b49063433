/*
 * A callable takes a view and keyboard geometry and sets that view's bottom margin so it clears
 * any keyboard insets beyond the gap under it. The change is animated with bounds and fade
 * transitions over the fragment's root view.
 */
package exerciseview

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import app.ui.getScreenBounds as getViewOuterAbsoluteRect
import app.ui.screen.BaseFragment
import com.synoza.utils.extensions.findHostFragment
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

internal class BottomMarginAdjuster(
    private val fragment: BaseFragment,
) : (View, View?, Rect, Rect, Int) -> Unit {
    override fun invoke(
        native: View,
        editText: View?,
        previousEditTextBottomRect: Rect,
        editTextBottomRect: Rect,
        extraKeyboardInsets: Int,
    ) {
        val screen = fragment.requireView()

        val transition = TransitionSet().apply {
            addTransition(ChangeBounds())
            addTransition(Fade())
            ordering = TransitionSet.ORDERING_TOGETHER
            duration = 200L
        }
        // This must run before the layout params change so the transition records the old bounds,
        // and the root view must be a ViewGroup or the cast throws.
        TransitionManager.beginDelayedTransition(screen as ViewGroup, transition)

        // Lift the view above the keyboard part that overlaps the host container
        val params = native.layoutParams as ViewGroup.MarginLayoutParams
        // Uses zero unless the keyboard insets exceed the gap below the view.
        params.bottomMargin = if (extraKeyboardInsets > 0) {
            // For example, insets of 300 with a host bottom of 2000 and a view bottom of 1900
            // leave a gap of 100, which gives a margin of 200; a gap of 400 gives zero.
            val hostContainerRect = fragment.findHostFragment().requireView().getViewOuterAbsoluteRect()
            val nativeRect = native.getViewOuterAbsoluteRect()
            (extraKeyboardInsets - (hostContainerRect.bottom - nativeRect.bottom)).coerceAtLeast(0)
        } else {
            0
        }
        native.layoutParams = params
    }
}
