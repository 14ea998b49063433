/*
 * Stops playback if it is running and resets the state to IDLE, so the next record click records
 * anew.
 */
package app.homework

import android.view.View
import com.synoza.ui.homework.HomeworkEditFragment

class StopPlayerClick(val fragment: HomeworkEditFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.recordState == RecordState.PLAYING) {
            fragment.player?.stop()
        }
        fragment.recordState = RecordState.IDLE
    }
}
