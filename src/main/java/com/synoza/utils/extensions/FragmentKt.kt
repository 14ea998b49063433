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
import androidx.fragment.app.z0_2
import androidx.lifecycle.d_2
import androidx.lifecycle.e_2
import androidx.lifecycle.k_2
import androidx.lifecycle.q_2
import androidx.lifecycle.v_2
import com.androidadvance.topsnackbar.TSnackbar
import com.google.android.material.snackbar.Snackbar
import ui.helpers.ViewUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import resources.BundleUtils
import app.ui.screen.ScreenFragment
import app.ui.InsetsMarginApplier
import ui.ViewInsets

/**
 * Duration defaults to 0. The snackbar is attached to the parent chosen by findSuitableParent,
 * starting from n0().
 */
@Suppress("DEPRECATION")
fun Fragment.showStyledSnackbar(
    message: Int,
    @DrawableRes backgroundRes: Int,
    @DrawableRes iconStart: Int,
    duration: Int = 0
) {
    val margin: Int = ViewUtils.dpToPxFromFragment(this, 10)
    val padding: Int = ViewUtils.dpToPxFromFragment(this, 5)

    val viewLayout: ViewGroup? = findSuitableParent(n0())
    val text = B().getString(message)
    val snackbar = TSnackbar(viewLayout)
    snackbar.c.getMessageView().setText(text)
    snackbar.d = duration

    val snackbarView: View = snackbar.c
    ViewInsets.applyInsets(snackbarView, InsetsMarginApplier(margin))
    snackbarView.setPadding(padding, padding, padding, padding)
    snackbarView.setBackgroundResource(backgroundRes)

    // Start icon, scaled to 20dp
    val messageView: TextView = snackbar.c.getMessageView()
    // Throws when the resource cannot be loaded as a drawable.
    var icon: Drawable = c0.a_2.c_2.b(snackbar.b, iconStart)
        ?: throw IllegalArgumentException("resource_id is not a valid drawable!")
    // densityDpi / 160 is the px-per-dp scale. At 480 dpi this gives 3.0 × 20 = 60 px.
    val iconSize = (snackbar.b.getResources().getDisplayMetrics().densityDpi / 160.0f * 20.0f).toInt()
    // Only BitmapDrawable icons are resampled. Other drawables keep their own pixels and are just
    // bounded to iconSize below.
    if (icon.intrinsicWidth != iconSize || icon.intrinsicHeight != iconSize) {
        val isBitmap = icon is BitmapDrawable
        if (isBitmap) {
            val resources = snackbar.b.getResources()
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
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true)
            icon = BitmapDrawable(resources, scaledBitmap)
        }
    }
    // setCompoundDrawables draws with the drawable's existing bounds, so they must be set first.
    icon.setBounds(0, 0, iconSize, iconSize)
    val compoundDrawables = messageView.getCompoundDrawables()
    // Keeps whatever top, end and bottom drawables the message view already had.
    messageView.setCompoundDrawables(icon, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3])
    val iconPadding: Int = ViewUtils.dpToPxFromFragment(this, 15)
    snackbar.c.getMessageView().setCompoundDrawablePadding(iconPadding)

    // Hand the snackbar over to the shared snackbar manager to be shown
    val manager = com.androidadvance.topsnackbar.a_2.c()
    val snackbarDuration = snackbar.d
    val callback = snackbar.e
    // All reads and writes of manager.c and manager.d here happen under manager.a. The new
    // duration goes into whichever entry already holds this callback, and an entry is built only
    // when neither holds it.
    synchronized(manager.a) {
        if (manager.d(callback)) {
            val current = manager.c
            current.b = snackbarDuration
            manager.b.removeCallbacksAndMessages(current)
            manager.g(manager.c)
        } else {
            if (manager.e(callback)) {
                manager.d.b = snackbarDuration
            } else {
                manager.d = com.androidadvance.topsnackbar.a_2.c_2(snackbarDuration, callback)
            }
            val current = manager.c
            if (current == null || !manager.a(current, 4)) {
                manager.c = null
                manager.h()
            }
        }
    }
}

/**
 * Walks up from view. A CoordinatorLayout or the content FrameLayout ends the walk. Any other
 * FrameLayout becomes the fallback, overwritten going up, so it ends as the outermost one. Returns
 * null for a null view with no FrameLayout ancestor.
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

        // For a toolbar, the first ViewGroup sibling after it is preferred over anything further
        // up.
        if (v is Toolbar || v is android.widget.Toolbar) {
            val parent = v?.parent
            if (parent is ViewGroup) {
                // A lone child has no sibling to use.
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
        v = if (parent is View) parent else null
    } while (v != null)

    return fallback
}

/**
 * The pre-increment skips fromIndex itself. getChildAt gives null past the end, so the scan yields
 * null when no later child is a ViewGroup.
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
    return BundleUtils.c(l0(), resId)
}

fun Fragment.getDrawableAttr(resId: Int): Drawable? {
    return BundleUtils.d(l0(), resId)
}

fun Fragment.setKeepScreenOn(keepScreenOn: Boolean) {
    if (keepScreenOn) {
        k()?.getWindow()?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    } else {
        k()?.getWindow()?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}

/**
 * Returns itself when it is a ScreenFragment, otherwise the nearest ancestor that is one.
 */
fun Fragment.findHostFragment(): ScreenFragment<*> {
    if (this is ScreenFragment<*>) return this
    var parent: Fragment = m0()
    while (parent !is ScreenFragment<*>) {
        parent = parent.m0()
    }
    return parent
}

fun Fragment.hideKeyboard() {
    // Falls back to the root view when nothing has focus. It does nothing when neither exists.
    var view = k0().getCurrentFocus()

    if (view == null) {
        view = T?.rootView
        if (view == null) return
    }

    val imm = k0().getSystemService(
        Context.INPUT_METHOD_SERVICE
    ) as InputMethodManager

    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Any exception while reading the state counts as not created.
 */
fun Fragment.isStateAtLeastCreated(): Boolean {
    return try {
        val owner = this.H() as z0_2
        owner.e()
        owner.q.c >= k_2.c_2.CREATED
    } catch (e: Exception) {
        false
    }
}

fun Fragment.showSnackbar(@StringRes messageRes: Int, length: Int) {
    // Any exception from the string lookup or showing is dropped, so this never throws.
    try {
        val message = B().getString(messageRes)
        Snackbar.j(n0(), message, length).k()
    } catch (e: Exception) { }
}

/**
 * -1 matches Snackbar.LENGTH_SHORT.
 */
fun Fragment.showSnackbarDefaultDuration(@StringRes messageRes: Int, length: Int = -1) {
    showSnackbar(messageRes, length)
}

/**
 * The mode read in a() is restored in e(), so the override holds only between those two callbacks.
 * Until a() runs, mode is 0.
 */
fun Fragment.setSoftInputModeWhileResumed(softInputMode:Int){
    c0_3.a(object : e_2 {
        var mode = 0

        override fun a(owner: q_2) {
            mode = k0().getWindow().getAttributes().softInputMode
            k0().getWindow().setSoftInputMode(softInputMode)
        }

        override fun e(owner: q_2) {
            k0().getWindow().setSoftInputMode(mode)
        }

        override fun b(owner: q_2) {
            d_2.b(this, owner)
        }

        override fun c(owner: q_2) {
            d_2.a(this, owner)
        }

        override fun f(owner: q_2) {
            d_2.e(this, owner)
        }

        override fun g(owner: q_2) {
            d_2.f(this, owner)
        }
    })
}

/**
 * Resumes at once if e0.d() is already non-null. Otherwise it waits for the first non-null value,
 * removing the observer before resuming so it resumes only once. Cancellation removes it too.
 */
suspend fun Fragment.awaitLiveDataValue() {
    suspendCancellableCoroutine<Unit> { continuation ->
            if (e0.d() != null) {
                continuation.resume(Unit)
            } else {
                val callback = object : v_2<q_2?> {
                    override fun a(value: q_2?) {
                        if (value != null) {
                            e0.i(this)
                            continuation.resume(Unit)
                        }
                    }
                }
                e0.f(callback)
                continuation.invokeOnCancellation {
                    e0.i(callback)
                }
            }
        }
}
