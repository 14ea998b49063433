package app.learn.ui

import android.view.View
import com.synoza.models.learn.Video
import coroutines.launchInViewScope
import app.ui.ViewAnimations

class VideoClickListener(
    private val fragment: TabVideosFragment,
    private val video: Video
)  : View.OnClickListener {

    override fun onClick(view: View?) {

        fragment.launchInViewScope {

            fragment.videoPlayerFragment.playVideo(video)

            fragment.binding.layoutVideoPlayer.visibility = View.VISIBLE
            ViewAnimations.fadeOut(fragment.binding.layoutVideoInfo)
            fragment.playerActive = true
            fragment.orientationListener?.enable()
            video.initialized = true
            fragment.videosAdapter.markPlaying(video)

        }

        // Runs without waiting for the launched block; throws if the video has no words.
        fragment.showWords(video.words!!, true)

        // Clears the play button's handler so a second tap does nothing.
        fragment.binding.playButton.setOnClickListener(null)

    }
}
