package ui.helpers

import android.view.View
import androidx.fragment.app.Fragment

/**
 * The ViewUtils helpers that the exercise screens call by these names; each is the Kotlin form in
 * ViewHelpers.kt (ViewUtils.java itself stays out of the build).
 */
object ViewUtils {
    @JvmStatic fun dimenFromFragment(fragment: Fragment, resId: Int): Float = fragment.dimenFragment(resId)
    @JvmStatic fun dpToPxFromFragment(fragment: Fragment, dp: Int): Int = fragment.dpToPxFragment(dp)
    @JvmStatic fun dpToPxFromView(view: View, dp: Int): Int = view.dpToPxView(dp)
    @JvmStatic fun spToPxFromView(view: View, sp: Float): Float = view.spToPxView(sp)
    @JvmStatic fun formatDecimals(value: Number, decimals: Int): String = value.formatDecimals(decimals)
}
