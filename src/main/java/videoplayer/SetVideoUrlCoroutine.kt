package videoplayer

import android.view.View
import com.synoza.ui.VideoPlayerNewFragment
import com.synoza.utils.extensions.awaitLiveDataValue
import com.synoza.views.ExceptionLoadingView
import ui.helpers.launchInFragmentViewScope
import kotlinx.coroutines.delay
import video.VideoSource
import app.video.vimeo.VimeoLoader
import app.video.vimeo.VimeoVideo

/**
 * Suspend callable that swaps the shown video for videoUrl, with thumbnailUrl used only for direct
 * URLs.
 */
class SetVideoUrlCoroutine(
    private val viewModel: VideoPlayerNewFragment
) : suspend (String, String?) -> Unit {

    override suspend fun invoke(videoUrl: String, thumbnailUrl: String?) {
        // Teardown starts only after awaitLiveDataValue(viewModel) resumes.
        viewModel.awaitLiveDataValue()

        // Cancel any pending job
        viewModel.pendingJob?.cancel()

        // Stop and hide any existing player
        viewModel.videoSource?.let { previous ->
            when {
                // Teardown follows the previous source's kind, so the view that was shown is the
                // one hidden.
                previous.vimeo != null -> {
                    viewModel.exoPlayer.playWhenReady = false
                    viewModel.exoPlayer.seekTo(0)
                    viewModel.exoPlayer.stop()
                    viewModel.binding.exoPlayerView.visibility = View.GONE
                }
                previous.youtube != null -> {
                    viewModel.youtubeJob?.cancel()
                    viewModel.youTubePlayer?.pause()
                    viewModel.binding.youtubePlayerView.visibility = View.GONE
                }
                previous.directUrl != null -> {
                    viewModel.exoPlayer.playWhenReady = false
                    viewModel.exoPlayer.seekTo(0)
                    viewModel.exoPlayer.stop()
                    viewModel.binding.exoPlayerView.visibility = View.GONE
                }
            }
        }

        // Hide image and error
        viewModel.binding.imageThumb.visibility = View.GONE
        ExceptionLoadingView.show(viewModel.binding.exceptionView, null)

        // Show loading indicator, delayed when no source was set before
        if (viewModel.videoSource != null) {
            // A previous source means the switch shows loading at once. The first load waits
            // thumbnailDelayMs in imageJob, which the pendingJob cancel above does not reach.
            viewModel.showLoading()
        } else {
            viewModel.imageJob = viewModel.launchInFragmentViewScope {
                delay(viewModel.thumbnailDelayMs)
                viewModel.showLoading()
            }
        }

        // Parse source and load thumbnail
        val source = VideoSource(videoUrl)
        // The first non-null kind wins. If none matches, no thumbnail loads, but the source is
        // still stored.
        when {
            source.vimeo != null -> {
                // Vimeo needs a lookup, so it runs as pendingJob and the next call cancels it.
                viewModel.pendingJob = viewModel.launchInFragmentViewScope {
                    val loader = viewModel.progressHub
                    val video: VimeoVideo? = loader.getVimeoVideo(source.vimeo!!)
                    if (video != null) {
                        viewModel.loadThumbnail(video.thumb)
                    } else {
                        // Retry replays the same URL through playUrl.
                        viewModel.showError {
                            viewModel.setVideoUrl(videoUrl)
                        }
                    }
                }
            }

            source.youtube != null -> {
                viewModel.loadThumbnail(source.youtube!!.thumbnailUrl)
            }

            source.directUrl != null -> {
                // Without thumbnailUrl, imageThumb stays hidden.
                if (thumbnailUrl != null) {
                    viewModel.loadThumbnail(thumbnailUrl)
                } else {
                    // Nothing to wait for: no spinner, the play button shows at once.
                    viewModel.imageJob?.cancel()
                    viewModel.binding.imagePlay.visibility = View.VISIBLE
                }
            }
        }

        // Store new video source
        viewModel.videoSource = source
    }
}
