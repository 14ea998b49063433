// Stand-in for the top-snackbar library (com.androidadvance:topsnackbar), which no registry serves
// here: the members the app calls. It shows a message bar at the top of a parent and takes it down
// after its duration.
package com.androidadvance.topsnackbar

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

class TSnackbar private constructor(private val parent: ViewGroup, text: CharSequence, val duration: Int) {

    val context: Context = parent.context

    /** The bar: a frame holding the message. */
    val view = SnackbarLayout(context).apply { messageView.text = text }

    fun show() {
        parent.addView(view, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        if (duration != LENGTH_INDEFINITE) {
            Handler(Looper.getMainLooper()).postDelayed({ dismiss() }, durationMs())
        }
    }

    fun dismiss() {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /** LENGTH_SHORT and LENGTH_LONG as on Android's Snackbar; other values are milliseconds. */
    private fun durationMs(): Long = when (duration) {
        LENGTH_SHORT -> 1500L
        LENGTH_LONG -> 2750L
        else -> duration.toLong()
    }

    class SnackbarLayout(context: Context) : FrameLayout(context) {
        val messageView = TextView(context).also { addView(it) }
    }

    companion object {
        const val LENGTH_INDEFINITE = -2
        const val LENGTH_SHORT = -1
        const val LENGTH_LONG = 0

        fun make(view: View, text: CharSequence, duration: Int): TSnackbar =
            TSnackbar(view as ViewGroup, text, duration)
    }
}
