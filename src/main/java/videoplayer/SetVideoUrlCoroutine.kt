package videoplayer

import android.view.View
import com.synoza.ui.VideoPlayerNewFragment
import com.synoza.utils.extensions.awaitLiveDataValue
import ui.helpers.ViewUtils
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
        awaitLiveDataValue(viewModel)

        // Cancel any pending job
        viewModel.pendingJob?.cancel()

        // Stop and hide any existing player
        viewModel.videoSource?.let { previous ->
            when {
                // Teardown follows the previous source's kind, so the view that was shown is the
                // one hidden.
                previous.vimeo != null -> {
                    viewModel.player.h(false)
                    viewModel.player.a(0)
                    viewModel.player.d0(false)
                    viewModel.binding.exoPlayerView.visibility = View.GONE
                }
                previous.youtube != null -> {
                    viewModel.youtubeJob?.cancel()
                    viewModel.youTubePlayer?.onReady()
                    viewModel.binding.youtubePlayerView.visibility = View.GONE
                }
                previous.directUrl != null -> {
                    viewModel.player.h(false)
                    viewModel.player.a(0)
                    viewModel.player.d0(false)
                    viewModel.binding.exoPlayerView.visibility = View.GONE
                }
            }
        }

        // Hide image and error
        viewModel.binding.imageThumb.visibility = View.GONE
        viewModel.binding.exceptionView.show(null, hasRetry = false)

        // Show loading indicator, delayed when no source was set before
        if (viewModel.videoSource != null) {
            // A previous source means the switch shows loading at once. The first load waits
            // loadingDelayMs in imageJob, which the pendingJob cancel above does not reach.
            viewModel.showLoading()
        } else {
            viewModel.imageJob = ViewUtils.launchInFragmentViewScope(viewModel) {
                delay(viewModel.loadingDelayMs)
                viewModel.showLoading()
            }
        }

        // Parse source and load thumbnail
        val source = VideoSource(videoUrl)
        // The first non-null kind wins. If none matches, no thumbnail loads, but the source is
        // still stored.
        when {
            source.vimeo != null -> {
                // Vimeo needs a lookup, so it runs as pendingJob and the next call cancels it. The
                // cast throws if progressHub holds another type.
                viewModel.pendingJob = ViewUtils.launchInFragmentViewScope(viewModel) {
                    val loader = viewModel.progressHub.value as VimeoLoader
                    val video: VimeoVideo? = loader.getVimeoVideo(source.vimeo!!)
                    if (video != null) {
                        viewModel.loadThumbnail(video.thumb)
                    } else {
                        // Retry replays the same URL through playUrl.
                        viewModel.showError {
                            viewModel.playUrl(videoUrl)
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
                }
            }
        }

        // Store new video source
        viewModel.videoSource = source
    }
}
