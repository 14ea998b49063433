/*
 * When invoked, plays one video and puts the fragment's UI into player mode. All of this work runs
 * in a coroutine launched in the fragment's view scope.
 */
package app.learn.ui

import android.view.View
import com.synoza.models.learn.Video
import ui.helpers.launchInFragmentViewScope as launchInViewScope
import app.ui.fadeOut

class PlayVideoAction(
    private val fragment: TabVideosFragment,
    private val video: Video
) : () -> Unit {

    override fun invoke() {

        fragment.launchInViewScope {

            fragment.videoPlayerFragment.playVideo(video)

            fragment.binding.layoutVideoPlayer.visibility = View.VISIBLE
            fragment.binding.layoutVideoInfo.fadeOut()
            fragment.playerActive = true
            fragment.orientationListener?.enable()
            // Set before refreshItem so the redrawn list item shows the video as started.
            video.initialized = true
            fragment.videoAdapter.refreshItem(video)

        }
    }
}
