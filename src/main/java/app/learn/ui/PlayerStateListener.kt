/*
 * Reacts to player state changes. On ENDED it marks the selected video learned, reports it through
 * SendVideoContinuation and stops the player. It keeps the screen on only while the state is
 * PLAYING.
 */
package app.learn.ui

import com.synoza.ui.learn.tabs.videos.VideoPlayerFragment
import ui.helpers.launchInFragmentViewScope as launchInViewScope
import com.synoza.utils.extensions.setKeepScreenOn

class PlayerStateListener(private val fragment: TabVideosFragment) : (VideoPlayerFragment.PlaybackState) -> Unit {

    override fun invoke(state: VideoPlayerFragment.PlaybackState) {

        if (VideoPlayerFragment.PlaybackState.ENDED == state) {
            // Marks a finished video as learned once and reports it
            fragment.selectedVideo?.let { video -> if (!video.learned!!) {
                // Set before the launch so a repeated ENDED event skips the report.
                video.learned = true
                fragment.launchInViewScope(
                    block = SendVideoContinuation(fragment, video)
                )
            } }
            // Runs on every ENDED, even when no video is selected or the video was already
            // learned.
            fragment.stopPlayer(null)
        }

        // Every other state clears keep-screen-on.
        if (state == VideoPlayerFragment.PlaybackState.PLAYING) fragment.setKeepScreenOn(
            true
        )
        else fragment.setKeepScreenOn(false)

    }
}
