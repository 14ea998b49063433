package ui.helpers

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.graphics.toColorInt
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.progress.ProgressColorAnimator
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.synoza.models.branchesTree.DeckExam
import com.synoza.models.branchesTree.DeckList
import me.tankery.lib.circularseekbar.CircularSeekBar
import kotlin.math.roundToInt
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import app.audio.KeyedValue
import app.audio.SavedStateValue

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

/** ViewUtils.create: the value kept under [key] in the saved state (null when none is kept). */
@Suppress("UNCHECKED_CAST")
fun <T> SavedStateHandle.savedStateValue(key: String): KeyedValue<T> = SavedStateValue(this, key, null as T)

/**
 * ViewUtils.progressColor: the colour of the band that holds the rounded percent (0 to 29, 30 to
 * 69, 70 to 99, 100), or 0 when none does.
 */
fun progressColor(percent: Float): Int = when (percent.roundToInt()) {
    in 0..29 -> "#D23200".toColorInt()
    in 30..69 -> "#DE781A".toColorInt()
    in 70..99 -> "#F3C100".toColorInt()
    100 -> "#1A854B".toColorInt()
    else -> 0
}

/**
 * ViewUtils.animateProgress: moves a circular or linear progress view from one percent to another
 * over 1000 ms, its colour going from one band's to the other's. The animator is already started.
 */
fun View.animateProgress(oldCorrect: Float, newCorrect: Float): ValueAnimator =
    ValueAnimator.ofFloat(oldCorrect, newCorrect).apply {
        addUpdateListener(ProgressColorAnimator(ArgbEvaluatorCompat.getInstance(), progressColor(oldCorrect), progressColor(newCorrect), this@animateProgress))
        interpolator = FastOutSlowInInterpolator()
        duration = 1000
        start()
    }

/**
 * ViewUtils.animateProgressChange: shows the old deck's percent (with the new deck's exam label),
 * then animates to the new percent.
 */
fun View.animateProgressChange(text: TextView?, oldItem: DeckList, newItem: DeckList): ValueAnimator {
    updateProgressView(text, oldItem.percent, newItem.exam)
    return animateProgress(oldItem.percent, newItem.percent)
}

/**
 * ViewUtils.updateProgressView: the label shows the exam's points ("points/total") or the rounded
 * percent; a circular view takes the percent and its band's colour, a linear one the rounded
 * percent.
 */
fun View.updateProgressView(text: TextView?, progress: Float, examMode: DeckExam?) {
    text?.text = if (examMode != null) "${examMode.points}/${examMode.totalPoints}" else "${progress.roundToInt()}%"
    when (this) {
        is CircularSeekBar -> {
            val color = progressColor(progress)
            setCircleProgressColor(color)
            setPointerColor(color)
            setProgress(progress)
        }
        is LinearProgressIndicator -> this.progress = progress.roundToInt()
    }
}
/**
 * The number with [decimals] digits after the separator, in the default locale (so the separator
 * may be a comma): 1.5f with 2 gives "1.50". Integer types are not accepted by %f and throw.
 */

/**
 * ViewUtils.joinLimited: joins at most [limit] items with ", " and appends "..." only when more
 * items follow. With limit 2, [a, b, c] gives "a, b...".
 */
fun <T> joinLimited(collection: Collection<T>, limit: Int): String {
    var result = ""
    collection.forEachIndexed { index, next ->
        if (index == limit) return "$result..."
        result = if (index == 0) "$next" else "$result, $next"
    }
    return result
}

/** ViewUtils.formatDecimals: the number with [decimals] decimals, in the default locale. */
fun Number.formatDecimals(decimals: Int): String = String.format("%.${decimals}f", this)
