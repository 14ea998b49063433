package app.learn.ui

import android.view.View
import com.synoza.models.learn.Video
import coroutines.launchInViewScope
import app.ui.ViewAnimations

/**
 * Same start-up steps as VideoClickListener, minus showing words and clearing the play button.
 */
class PlayVideoAction(
    private val fragment: TabVideosFragment,
    private val video: Video
) : () -> Unit {

    override fun invoke() {

        fragment.launchInViewScope {

            fragment.videoPlayerFragment.playVideo(video)

            fragment.binding.layoutVideoPlayer.visibility = View.VISIBLE
            ViewAnimations.fadeOut(fragment.binding.layoutVideoInfo)
            fragment.playerActive = true
            fragment.orientationListener?.enable()
            // Set only after playVideo returns.
            video.initialized = true
            fragment.videosAdapter.markPlaying(video)

        }
    }
}
