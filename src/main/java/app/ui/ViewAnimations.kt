/*
 * These are extension helpers on View for alpha animations, waiting on the view's message queue,
 * window-inset listening, bounds, margins, size and tinting. Every animation runs on the view's
 * ViewPropertyAnimator with an accelerate-decelerate interpolator and reports completion through
 * an optional onEnd passed to withEndAction. observeImeInsets builds on setInsetsListener, which
 * snapshots the view's margins and padding at registration and hands them to InsetsListener before
 * requesting an inset dispatch. The margin and size setters edit the current layout params and
 * assign them back, so the view is laid out again.
 */
@file:JvmName("ViewAnimations")

package app.ui

import android.graphics.Rect
import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import insets.InsetsListener
import kotlinx.coroutines.suspendCancellableCoroutine
import androidx.core.content.ContextCompat
import ui.helpers.dpToPxView as dpToPxFromView
import kotlin.coroutines.resume

/**
 * Changes only alpha, never visibility. The end action runs when the animation finishes normally,
 * so a cancelled animation does not call onEnd.
 */
fun View.animateAlpha(
    alpha: Float,
    duration: Long = 300L,
    onEnd: (() -> Unit)? = null
) {
    val view = this
    view
        .animate()
        .setDuration(duration)
        .setInterpolator(AccelerateDecelerateInterpolator())
        .alpha(alpha)
        .withEndAction {
            onEnd?.invoke()
        }
}

/**
 * Animates to alpha 0 and leaves visibility as it is, so the view keeps its layout space.
 */
fun View.fadeToTransparent(
    duration: Long = 300L,
    onEnd: (() -> Unit)? = null
) {
    val view = this
    view
        .animate()
        .setDuration(duration)
        .setInterpolator(AccelerateDecelerateInterpolator())
        .alpha(0.0f)
        .withEndAction {
            onEnd?.invoke()
        }
}

/**
 * Animates to alpha 0 without changing visibility; animateHide builds on this to also set GONE.
 */
fun View.fadeOut(
    duration: Long = 300L,
    onEnd: (() -> Unit)? = null
) {
    val view = this
    view
        .animate()
        .setDuration(duration)
        .setInterpolator(AccelerateDecelerateInterpolator())
        .alpha(0.0f)
        .withEndAction {
            onEnd?.invoke()
        }
}

/**
 * Fades the view out, then takes it out of the layout (GONE, at full alpha again for the next
 * show) and calls onEnd.
 */
fun View.animateHide(
    duration: Long = 300L,
    onEnd: (() -> Unit)? = null
) = fadeOut(duration) {
    visibility = View.GONE
    alpha = 1f
    onEnd?.invoke()
}

/**
 * Sets VISIBLE and alpha 0 before animating, so the fade always starts from transparent, even when
 * the view was GONE or half faded.
 */
fun View.fadeIn(
    duration: Long = 300L,
    onEnd: (() -> Unit)? = null
) {
    val view = this
    view.visibility = View.VISIBLE
    view.alpha = 0.0f

    view
        .animate()
        .setDuration(duration)
        .setInterpolator(AccelerateDecelerateInterpolator())
        .alpha(1.0f)
        .withEndAction {
            onEnd?.invoke()
        }
}

/**
 * Suspends until the view's message queue runs the posted task.
 */
suspend fun View.awaitPost() = suspendCancellableCoroutine<Unit> { cont ->
    val view = this
    val task = Runnable { cont.resume(Unit) }

    // post returns false when the task could not be queued; running it at once then keeps the
    // caller from hanging.
    if (!view.post(task)) {
        task.run()
    }

    // On cancellation the pending task is removed so it does not run later.
    cont.invokeOnCancellation {
        view.removeCallbacks(task)
    }
}

fun View.resolveColor(
    @ColorRes colorRes: Int
): Int {
    val view = this
    return ContextCompat.getColor(view.context, colorRes)
}

/**
 * Hands the listener the IME bottom inset as its last argument, starting from the second dispatch.
 * prev is never updated after the first dispatch, so every value is compared with that baseline.
 * For example, with a baseline of 0, a keyboard of 800 reports 800 on each dispatch, and closing
 * it back to 0 reports 0.
 */
fun View.observeImeInsets(
    listener: (View, WindowInsetsCompat, Rect, Rect, Int) -> Unit
) {
    val view = this
    // The first dispatch only records the baseline IME inset; later ones report 0 while it is unchanged
    var prev = -1

    view.setInsetsListener { v, insets: WindowInsetsCompat, padding: Rect, margin: Rect ->
        if (prev == -1) {
            prev = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        } else {
            val h = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom

            listener(
                v,
                insets,
                padding,
                margin,
                if (h == prev) {
                    0
                } else {
                    h
                }
            )
        }

        return@setInsetsListener insets
    }
}

/**
 * Margins are 0 when the layout params are not MarginLayoutParams. The margins and padding are
 * read once here, at registration, and stored in InsetsListener together with the listener.
 */
fun View.setInsetsListener(
    listener: (View, WindowInsetsCompat, Rect, Rect) -> WindowInsetsCompat
) {
    val view = this
    val margins = view.layoutParams as? ViewGroup.MarginLayoutParams

    val len = Rect(margins?.leftMargin ?: 0, margins?.topMargin ?: 0, margins?.rightMargin ?: 0, margins?.bottomMargin ?: 0)
    val padding = Rect(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)

    val x = InsetsListener(listener, len, padding)

    ViewCompat.setOnApplyWindowInsetsListener(view, x)

    // Insets are only dispatched to attached views, so for a detached view the request waits for
    // the first attach. The attach listener removes itself, so later reattachments do not request
    // again.
    if (view.isAttachedToWindow) {
        view.requestApplyInsets()
    } else {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                view.removeOnAttachStateChangeListener(this)
                view.requestApplyInsets() // force dispatch
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }
}

/**
 * These are the view's edges in its parent's coordinates, taken from the last layout.
 */
fun View.getLocalBounds(): Rect {
    val view = this
    return Rect(
        view.left,
        view.top,
        view.right,
        view.bottom
    )
}

/**
 * Combines the on-screen position with the current size. For example, a view at (100, 200) with
 * size 50x30 gives Rect(100, 200, 150, 230).
 */
fun View.getScreenBounds(): Rect {
    val view = this
    val array = IntArray(2)
    view.getLocationOnScreen(array)

    val r = Rect()

    r.left = array[0]
    r.right = r.left + view.width
    r.top = array[1]
    r.bottom = r.top + view.height

    return r
}

/**
 * Does nothing when the view has no parent.
 */
fun View.removeFromParent() {
    val view = this
    (view.parent as ViewGroup?)?.removeView(view)
}

/**
 * From API 22 the background tint list is set. Below that, an SRC_IN color filter is put on the
 * background drawable itself, which must then be present.
 */
fun View.setTintColor(
    @ColorInt color: Int
) {
    val view = this
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        view.backgroundTintList = ColorStateList.valueOf(color)
    } else {
        val x = view.background

        val filter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // SRC_IN keeps the color only where the background is drawn, tinting its shape
            BlendModeColorFilter(color, BlendMode.SRC_IN)
        } else {
            PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

        x.colorFilter = filter
    }
}

fun View.clearMargins() = setMargins(0, 0, 0, 0)

/**
 * Values are in pixels. The layout params must be MarginLayoutParams, otherwise the cast throws
 * ClassCastException.
 */
fun View.setMargins(
    left: Int,
    top: Int,
    right: Int,
    bottom: Int
) {
    val view = this
    val params = view.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(
        left,
        top,
        right,
        bottom
    )

    view.layoutParams = params
}

/**
 * Same as setMargins, but each value is converted from dp with dpToPxFromView first.
 */
fun View.setMarginsDp(
    left: Int,
    top: Int,
    right: Int,
    bottom: Int
) {
    val view = this
    val params = view.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(
        view.dpToPxFromView(left),
        view.dpToPxFromView(top),
        view.dpToPxFromView(right),
        view.dpToPxFromView(bottom)
    )

    view.layoutParams = params
}

/**
 * Takes pixels or the LayoutParams MATCH_PARENT and WRAP_CONTENT constants. It needs layoutParams
 * to already be set.
 */
fun View.setSize(
    width: Int,
    height: Int
) {
    val view = this
    val params = view.layoutParams
    params.width = width
    params.height = height
    view.layoutParams = params
}

/**
 * Applies the typeface loaded from the font resource with the specified [id] to the TextView.
 */
fun TextView.applyTypefaceFromResource(id: Int) {
    typeface = ResourcesCompat.getFont(context, id)
}

/**
 * Runs [action] through the view's message queue after [delay] ms (by default the 300 ms that
 * the app's list animations take).
 */
fun View.runAfterDelay(
    delay: Long = 300L,
    action: () -> Unit
) {
    postDelayed(action, delay)
}
