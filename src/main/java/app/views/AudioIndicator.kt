package app.views

import androidx.core.view.isVisible
import com.google.android.material.progressindicator.CircularProgressIndicator

/**
 * The ring around an audio button: [show] spins it (the audio is loading), otherwise it shows the
 * playback progress; [color] is the ring's colour and [duration] the fade-in in seconds.
 */
fun CircularProgressIndicator.updateIndicator(color: Int, show: Boolean, duration: Float) {
    setIndicatorColor(color)
    if (show) {
        // A visible indicator keeps its mode; it is hidden first so the switch applies at once.
        isVisible = false
        isIndeterminate = true
        progress = 0
    } else {
        isIndeterminate = false
    }
    alpha = 0f
    isVisible = true
    animate().alpha(1f).setDuration((duration * 1000).toLong()).start()
}
