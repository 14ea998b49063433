package exerciseview

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import app.ui.getViewOuterAbsoluteRect
import app.ui.screen.BaseFragment
import com.synoza.utils.extensions.findHostFragment
import f1.b_2
import f1.c_2
import f1.m_2
import f1.o_2
import app.functions.s_2
import reflect.LambdaBase

internal class BottomMarginAdjuster(
    private val fragment: BaseFragment,
) : LambdaBase<Unit>(5), s_2<View, View?, Rect, Rect, Int, Unit> {
    override fun m(
        native: View,
        editText: View?,
        previousEditTextBottomRect: Rect,
        editTextBottomRect: Rect,
        extraKeyboardInsets: Int,
    ) {
        val screen = fragment.n0()

        val transition = o_2().apply {
            O(b_2())
            O(c_2())
            R(0)
            Q(200L)
        }
        m_2.a(screen as ViewGroup, transition)

        // Lift the view above the keyboard part that overlaps the host container
        val params = native.layoutParams as ViewGroup.MarginLayoutParams
        // Uses zero unless the keyboard insets are positive.
        params.bottomMargin = if (extraKeyboardInsets > 0) {
            val hostContainerRect = fragment.findHostFragment().n0().getViewOuterAbsoluteRect()
            val nativeRect = native.getViewOuterAbsoluteRect()
            // Example: insets 300, host bottom 1000, view bottom 900, so the margin is 300 - 100 =
            // 200.
            extraKeyboardInsets - (hostContainerRect.bottom - nativeRect.bottom)
        } else {
            0
        }
        // Reassigning layoutParams makes the new margin take effect.
        native.layoutParams = params
    }
}
