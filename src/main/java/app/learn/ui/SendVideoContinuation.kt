package app.learn.ui

import app.api.retrofit
import com.synoza.api.ApiException
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.models.learn.Video
import com.synoza.utils.extensions.findHostFragment
import kotlinx.coroutines.CoroutineScope

/**
 * Reports a video watched to its end (updateVideoProgress, sent as learned). The answer's videos
 * and deck progress replace the tab's, and its rewards go to the learn screen.
 */
internal fun SendVideoContinuation(
    fragment: TabVideosFragment,
    video: Video,
): suspend CoroutineScope.() -> Unit = {
    val viewModel = fragment.viewModel
    try {
        val response = retrofit {
            viewModel.api.updateVideoProgress(video.id, viewModel.deckId, ResourceSendRequest(learned = true, skip = false, attempt = 1))
        }
        viewModel.data.value?.let { viewModel.emitValue(it.copy(videosResponse = response)) }
        response.rewards?.let { fragment.getLearnScreen().showRewards(it) }
    } catch (e: ApiException) {
        // The video stays marked as watched here; the next load brings the server's state.
        fragment.findHostFragment().showApiException(e)
    }
}
