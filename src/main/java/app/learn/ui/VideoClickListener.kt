/*
 * Handles a tap on a video. A view-scope coroutine plays the video and switches the UI into player
 * mode. The click handler itself shows the video's words and detaches the play button's listener.
 */
package app.learn.ui

import android.view.View
import com.synoza.models.learn.Video
import ui.helpers.launchInFragmentViewScope as launchInViewScope
import app.ui.fadeOut

class VideoClickListener(
    private val fragment: TabVideosFragment,
    private val video: Video
)  : View.OnClickListener {

    override fun onClick(view: View?) {

        fragment.launchInViewScope {

            fragment.videoPlayerFragment.playVideo(video)

            fragment.binding.layoutVideoPlayer.visibility = View.VISIBLE
            fragment.binding.layoutVideoInfo.fadeOut()
            fragment.playerActive = true
            fragment.orientationListener?.enable()
            video.initialized = true
            fragment.videoAdapter.refreshItem(video)

        }

        // This line does not wait for the launched coroutine. words must not be null.
        fragment.showWords(video.words!!, true)

        // After this, taps on the play button do nothing until a new listener is set.
        fragment.binding.playButton.setOnClickListener(null)

    }
}
