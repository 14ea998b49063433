package app.util

import android.content.Context

/** The height of the screen in pixels. */
val Context.screenHeight: Int
    get() = resources.displayMetrics.heightPixels
