package ui.helpers

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

// The app helpers of ViewUtils.java in the form its Kotlin callers use (extension functions);
// ViewUtils.java itself also holds library code and stays out of the build.

/**
 * Launches [block] in the fragment's view lifecycle scope, so it ends with the view. Throws while
 * the fragment has no view.
 */
fun Fragment.launchInFragmentViewScope(
    context: CoroutineContext = Dispatchers.Main,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job = viewLifecycleOwner.lifecycleScope.launch(context, start, block)

/**
 * Launches [block] in the fragment's lifecycle scope, which can outlast its view.
 */
fun Fragment.launchInFragmentScope(
    context: CoroutineContext = Dispatchers.Main,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job = lifecycleScope.launch(context, start, block)

fun Context.dimenPixelSize(resId: Int): Int = resources.getDimensionPixelSize(resId)

fun View.dimenPixelSizeView(resId: Int): Int = context.dimenPixelSize(resId)

fun Fragment.dimenPixelSizeFragment(resId: Int): Int = requireContext().dimenPixelSize(resId)

fun View.dimenView(resId: Int): Float = context.resources.getDimension(resId)

fun Fragment.dimenFragment(resId: Int): Float = requireContext().resources.getDimension(resId)

/** The cast truncates: density 2.625 at 3 dp gives 7 px. */
fun Context.dpToPx(dp: Int): Int = (resources.displayMetrics.density * dp).toInt()

fun View.dpToPxView(dp: Int): Int = context.dpToPx(dp)

fun Fragment.dpToPxFragment(dp: Int): Int = requireContext().dpToPx(dp)

/** scaledDensity includes the user's font-size setting, unlike density. */
fun View.spToPxView(sp: Float): Float = context.resources.displayMetrics.scaledDensity * sp

fun Fragment.spToPxFragment(sp: Float): Float = requireContext().resources.displayMetrics.scaledDensity * sp

/** Context form of spToPxView, for callers with no view at hand. */
fun Context.spToPx(sp: Float): Float = resources.displayMetrics.scaledDensity * sp

/**
 * The number with [decimals] digits after the separator, in the default locale (so the separator
 * may be a comma): 1.5f with 2 gives "1.50". Integer types are not accepted by %f and throw.
 */
fun Number.formatDecimals(decimals: Int): String = String.format("%.${decimals}f", this)
