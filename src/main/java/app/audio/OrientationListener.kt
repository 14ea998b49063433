/*
 * Turns raw sensor angles into one of four screen orientations and calls the listener only when
 * that orientation changes; angles more than 15 degrees from every axis are ignored.
 */
package app.audio

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener
import kotlin.math.abs

class OrientationListener(
    context: Context,
    val listener: (Int) -> Unit
) : OrientationEventListener(context) {
    /**
     * -1 matches none of the four orientation constants chosen below, so the first snapped reading
     * is always reported.
     */
    private var lastOrientation = -1

    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return
        // Snaps the angle to a screen orientation when it is within 15 degrees of an axis.
        val normalizedOrientation = when {
            // The second test catches angles just above 0: for 5, abs(5 - 360) is 355 and abs(355
            // - 360) is 5.
            abs(orientation - 360) < 15 || abs(abs(orientation - 360) - 360) < 15 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            abs(orientation - 90) < 15 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            abs(orientation - 180) < 15 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            abs(orientation - 270) < 15 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else -> ORIENTATION_UNKNOWN
        }
        if (normalizedOrientation == ORIENTATION_UNKNOWN) return
        if (lastOrientation != normalizedOrientation) {
            lastOrientation = normalizedOrientation
            listener(normalizedOrientation)
        }
    }
}
