/*
 * Extension helpers for Fragment: snackbars and toasts, resource and colour lookups, window flags,
 * status bar colour, soft input mode, keyboard hiding, finding the enclosing ScreenFragment, and
 * suspending until a view lifecycle owner exists. showStyledSnackbar chooses its parent with
 * findSuitableParent, which walks up the view tree and uses findNextSibling for toolbars. Helpers
 * that call requireView, requireContext, requireActivity or requireParentFragment throw when the
 * fragment lacks that object. showSnackbar and isStateAtLeastCreated catch such exceptions
 * instead.
 */
package com.synoza.utils.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.androidadvance.topsnackbar.TSnackbar
import com.google.android.material.snackbar.Snackbar
import ui.helpers.dpToPxFragment
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import app.ui.screen.ScreenFragment
import app.ui.InsetsMarginApplier
import app.ui.setInsetsListener

/**
 * Duration defaults to 0. The snackbar is attached to the parent chosen by findSuitableParent,
 * starting from requireView().
 */
@Suppress("DEPRECATION")
fun Fragment.showStyledSnackbar(
    message: Int,
    @DrawableRes backgroundRes: Int,
    @DrawableRes iconStart: Int,
    duration: Int = 0
) {
    val margin: Int = dpToPxFragment(10)
    val padding: Int = dpToPxFragment(5)

    val viewLayout: ViewGroup? = findSuitableParent(requireView())
    val text = resources.getString(message)
    // Throws NullPointerException when findSuitableParent finds no parent.
    val snackbar = TSnackbar.make(viewLayout!!, text, duration)

    val snackbarView: View = snackbar.view
    snackbarView.setInsetsListener(InsetsMarginApplier(margin))
    snackbarView.setPadding(padding, padding, padding, padding)
    snackbarView.setBackgroundResource(backgroundRes)

    // Start icon, scaled to 20dp
    val messageView: TextView = snackbar.view.messageView
    var icon: Drawable = ContextCompat.getDrawable(snackbar.context, iconStart)
        ?: throw IllegalArgumentException("resource_id is not a valid drawable!")
    // This is 20dp in pixels: densityDpi / 160 is the density scale, so 480 dpi gives 3.0 * 20 =
    // 60 px.
    val iconSize = (snackbar.context.getResources().getDisplayMetrics().densityDpi / 160.0f * 20.0f).toInt()
    // Only a BitmapDrawable is rescaled into a new bitmap; any other drawable keeps its own image
    // and just gets the 20dp bounds below.
    if (icon.intrinsicWidth != iconSize || icon.intrinsicHeight != iconSize) {
        val isBitmap = icon is BitmapDrawable
        if (isBitmap) {
            val resources = snackbar.context.getResources()
            val bitmap: Bitmap
            if (isBitmap) {
                bitmap = (icon as BitmapDrawable).getBitmap()
            } else {
                if (icon !is VectorDrawable) {
                    throw IllegalArgumentException("unsupported drawable type")
                }
                bitmap = Bitmap.createBitmap(icon.intrinsicWidth, icon.intrinsicHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                icon.setBounds(0, 0, canvas.width, canvas.height)
                icon.draw(canvas)
            }
            // Filtered scaling to iconSize by iconSize, ignoring the source aspect ratio.
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true)
            icon = BitmapDrawable(resources, scaledBitmap)
        }
    }
    // setCompoundDrawables draws with the bounds already set on the drawable, so these bounds fix
    // the icon at iconSize.
    icon.setBounds(0, 0, iconSize, iconSize)
    // Only the left slot is replaced; the top, right and bottom drawables are kept.
    val compoundDrawables = messageView.getCompoundDrawables()
    messageView.setCompoundDrawables(icon, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3])
    val iconPadding: Int = dpToPxFragment(15)
    snackbar.view.messageView.setCompoundDrawablePadding(iconPadding)

    snackbar.show()
}

/**
 * Walks from view up through its parents and returns the first CoordinatorLayout or the content
 * FrameLayout it meets; a Toolbar with later siblings yields the next ViewGroup after it. If none
 * of these is found, it returns the last non-content FrameLayout passed, which is the highest one,
 * or null.
 */
private fun findSuitableParent(view: View?): ViewGroup? {
    var v: View? = view
    var fallback: ViewGroup? = null
    do {
        if (v is CoordinatorLayout) {
            return v
        }

        if (v is FrameLayout) {
            if (v.id == android.R.id.content) {
                return v
            } else {
                fallback = v
            }
        }

        if (v is Toolbar || v is android.widget.Toolbar) {
            val parent = v?.parent
            if (parent is ViewGroup) {
                if (parent.childCount > 1) {
                    for (i in 0 until parent.childCount) {
                        if (parent.getChildAt(i) == v) {
                            if (i < parent.childCount - 1) {
                                val sibling = findNextSibling(parent, i)
                                if (sibling != null) {
                                    return sibling
                                }
                            }
                            break
                        }
                    }
                }
            }
        }

        val parent = v?.parent
        // The walk ends at a parent that is not a View, such as the root of the window.
        v = if (parent is View) parent else null
    } while (v != null)

    return fallback
}

/**
 * Pre-increment starts the scan at fromIndex + 1. Past the last child, getChildAt returns null,
 * which is not a ViewGroup, so the loop ends and null is returned.
 */
private fun findNextSibling(parent: ViewGroup?, fromIndex: Int): ViewGroup? {
    var viewGroup: ViewGroup? = null
    var i = fromIndex
    while (i < parent!!.childCount) {
        val view = parent.getChildAt(++i)
        if (view is ViewGroup) {
            viewGroup = view
            break
        }
    }

    return viewGroup
}

fun Fragment.getDimensionPixelSize(resId: Int): Int {
    return requireContext().resources.getDimensionPixelSize(resId)
}

fun Fragment.getDrawableAttr(resId: Int): Drawable? {
    return ContextCompat.getDrawable(requireContext(), resId)
}

/**
 * No-op when the fragment has no activity.
 */
fun Fragment.setKeepScreenOn(keepScreenOn: Boolean) {
    if (keepScreenOn) {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}

/**
 * Returns this when it is already a ScreenFragment, else walks up parent fragments;
 * requireParentFragment throws IllegalStateException if the walk runs out before one is found.
 */
fun Fragment.findHostFragment(): ScreenFragment<*> {
    if (this is ScreenFragment<*>) return this
    var parent: Fragment = requireParentFragment()
    while (parent !is ScreenFragment<*>) {
        parent = parent.requireParentFragment()
    }
    return parent
}

/**
 * Uses the focused view, or else the fragment's root view, only for its window token; without
 * either it returns.
 */
fun Fragment.hideKeyboard() {
    var view = requireActivity().currentFocus

    if (view == null) {
        view = this.view?.rootView
        if (view == null) return
    }

    val imm = requireActivity().getSystemService(
        Context.INPUT_METHOD_SERVICE
    ) as InputMethodManager

    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * viewLifecycleOwner throws while there is no view, and that case is reported as false.
 */
fun Fragment.isStateAtLeastCreated(): Boolean {
    return try {
        viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
    } catch (e: Exception) {
        false
    }
}

/**
 * Any exception, such as requireView with no view, is swallowed, so nothing is shown.
 */
fun Fragment.showSnackbar(@StringRes messageRes: Int, length: Int) {
    try {
        val message = resources.getString(messageRes)
        Snackbar.make(requireView(), message, length).show()
    } catch (e: Exception) { }
}

/**
 * -1 is Snackbar.LENGTH_SHORT.
 */
fun Fragment.showSnackbarDefaultDuration(@StringRes messageRes: Int, length: Int = -1) {
    showSnackbar(messageRes, length)
}

/**
 * The mode read in onResume() is restored in onPause(), so the override holds only while resumed.
 * Until onResume() runs, mode is 0.
 */
fun Fragment.setSoftInputModeWhileResumed(softInputMode:Int){
    lifecycle.addObserver(object : LifecycleEventObserver {
        var mode = 0

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_RESUME) {
                // Read on each resume, so a mode changed while paused is what gets restored at the
                // next pause.
                mode = requireActivity().window.attributes.softInputMode
                requireActivity().window.setSoftInputMode(softInputMode)
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                requireActivity().window.setSoftInputMode(mode)
            }
        }
    })
}

/**
 * Resumes at once if the view lifecycle owner is already non-null. Otherwise it waits for the first non-null value,
 * removing the observer before resuming so it resumes only once. Cancellation removes it too.
 */
suspend fun Fragment.awaitLiveDataValue() {
    suspendCancellableCoroutine<Unit> { continuation ->
            if (viewLifecycleOwnerLiveData.value != null) {
                continuation.resume(Unit)
            } else {
                val callback = object : Observer<LifecycleOwner?> {
                    override fun onChanged(value: LifecycleOwner?) {
                        if (value != null) {
                            viewLifecycleOwnerLiveData.removeObserver(this)
                            continuation.resume(Unit)
                        }
                    }
                }
                // observeForever must be called on the main thread.
                viewLifecycleOwnerLiveData.observeForever(callback)
                continuation.invokeOnCancellation {
                    viewLifecycleOwnerLiveData.removeObserver(callback)
                }
            }
        }
}

/**
 * An enabled status bar takes the dark primary colour; a disabled one is transparent over the
 * screen, which draws under it.
 */
fun Fragment.enableStatusBar(enabled: Boolean) {
    // No-op when the fragment has no activity or window.
    val window = activity?.window ?: return
    window.statusBarColor = if (enabled) {
        ContextCompat.getColor(requireContext(), com.synoza.fassaha.R.color.colorPrimaryDark)
    } else {
        android.graphics.Color.TRANSPARENT
    }
}
/** The colour of the resource [colorRes] in this fragment's context (its theme applies). */
fun Fragment.getColorCompat(colorRes: Int): Int = ContextCompat.getColor(requireContext(), colorRes)

/** A toast of the string [messageRes] for [length] (Toast.LENGTH_SHORT or LENGTH_LONG). */
fun Fragment.showToast(messageRes: Int, length: Int) {
    // requireContext throws when the fragment is not attached.
    android.widget.Toast.makeText(requireContext(), messageRes, length).show()
}
