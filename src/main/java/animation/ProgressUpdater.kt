/*
 * A self-rescheduling tick that refreshes an AudioView's elapsed and total time label and its seek
 * bar from the player, then posts itself again after the view's progress interval.
 */
package animation

import android.widget.SeekBar
import android.widget.TextView
import com.google.android.exoplayer2.C
import com.synoza.views.AudioView
import utils.MathUtils
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class ProgressUpdater(private val view: AudioView) : Runnable {

    override fun run() {
        // The duration may stay unset while media is not ready, so it is read again on each tick
        // until known.
        if (view.durationMs == C.TIME_UNSET) {
            view.durationMs = view.player.duration
        }
        if (view.durationMs != C.TIME_UNSET) {
            val currentPosition = view.player.currentPosition
            // For example, 30000 ms of 120000 ms gives 0.25, so the label starts from 30000 ms and
            // the seek bar gets 25. The bar is skipped while the user is seeking.
            val percent = (currentPosition.toDouble()) / view.durationMs.toDouble()
            val position = (percent * view.durationMs).roundToLong()
            (view.binding.textProgress as TextView).text =
                (MathUtils.formatDuration(position) + " / " + MathUtils.formatDuration(view.durationMs))
            if (!view.isSeeking) {
                (view.binding.seekBar as SeekBar).setProgress((percent * 100).roundToInt())
            }
        }
        view.postDelayed(this, view.progressIntervalMs)
    }
}
