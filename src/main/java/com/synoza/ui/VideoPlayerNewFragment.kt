/*
 * Plays one video, taken from a Vimeo reference, a YouTube video or a direct URL, and first shows
 * a thumbnail with a play button. setVideoUrl stores the source in videoSource, and the play
 * button branches on it: Vimeo first resolves a stream URL and then uses ExoPlayer, a direct URL
 * goes straight to ExoPlayer, and YouTube goes through the YouTube player view with a timed reload
 * loop. Both players' listeners write into one shared playbackState, which drives keep-screen-on
 * and the pause/resume logic. Fullscreen moves the active player view into a dialog and back; the
 * fullscreen button, YouTube's own control, device rotation and back navigation can all trigger
 * it. Play, pause and fullscreen do nothing until videoSource is set.
 */
package com.synoza.ui

import videoplayer.HideErrorAction
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker
import com.synoza.api.ApiException
import com.synoza.databinding.FragmentVideoPlayerNewBinding
import com.synoza.fassaha.R
import app.ui.screen.BaseFragment
import com.synoza.views.ExceptionLoadingView
import extensions.viewBinding
import app.ui.removeFromParent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import video.YouTubeVideo
import app.audio.OrientationListener
import ui.helpers.launchInFragmentScope
import ui.helpers.launchInFragmentViewScope
import videoplayer.SetVideoUrlCoroutine
import video.VideoSource
import app.video.vimeo.VimeoLoader
import app.video.vimeo.VimeoVideoRef
import app.video.VideoUrl
import java.util.Objects

class VideoPlayerNewFragment : BaseFragment(R.layout.fragment_video_player_new) {
    /**
     * The one state both player listeners write to. ExoPlayer being ready while playWhenReady is
     * false maps to PAUSED, so PAUSED also covers a prepared video that has not started yet.
     */
    enum class PlaybackState {
        IDLE, PAUSED, PLAYING, ENDED
    }

    internal val binding by viewBinding(FragmentVideoPlayerNewBinding::bind)

    /**
     * The last orientation this fragment asked the activity for. The orientation listener ignores
     * reports equal to it, so only a rotation away from the request changes fullscreen. It is
     * reset when the view is destroyed.
     */
    private var requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    internal val thumbnailDelayMs = 800L
    internal var videoSource: VideoSource? = null

    internal var imageJob: Job? = null
    internal var pendingJob: Job? = null
    /**
     * Holds the pending YouTube reload from playYoutube. Pausing, resuming and YouTube errors
     * cancel it so the loop cannot reload the video from the start.
     */
    internal var youtubeJob: Job? = null

    /**
     * Captured in onPause before pausePlayback runs, because pausing changes playbackState through
     * the listeners.
     */
    private var wasPlayingOnPause: Boolean = false
    private var isFullscreen: Boolean = false
    private var fullscreenDialog: Dialog? = null

    /**
     * Set once the user has pressed play, and not cleared anywhere in this class. It gates
     * re-enabling the orientation listener and restarting YouTube in onResume.
     */
    private var resumeAutoPlay = false
    private var playbackState: PlaybackState = PlaybackState.IDLE

    internal var youTubePlayer: YouTubePlayer? = null

    /**
     * Created on first access in onViewCreated and kept across view recreations. onDestroyView
     * only stops it; it is released in onDestroy.
     */
    internal val exoPlayer: SimpleExoPlayer by lazy {
        SimpleExoPlayer.Builder(requireContext())
            .build()
    }

    private val playerListener by lazy { PlayerEventListener() }

    /**
     * Shared by the Vimeo and direct-URL paths; the user agent is built with "ExoPlayer" as the
     * application name.
     */
    private val mediaSourceFactory: DefaultDataSourceFactory by lazy {
        DefaultDataSourceFactory(
            requireContext(),
            Util.getUserAgent(requireContext(), "ExoPlayer")
        )
    }

    /**
     * Bound to the fragment's lifecycleScope, not to the view's scope.
     */
    internal val progressHub: VimeoLoader by lazy {
        VimeoLoader(lifecycleScope)
    }

    private val youTubeListener by lazy { YouTubeListener() }
    /**
     * Added to the YouTube player in onReady. Its state stays UNKNOWN until the player reports
     * one, and both the reload loop and onResume test for that.
     */
    private val trackerListener by lazy { YouTubePlayerTracker() }

    /**
     * Enabled only after play has been pressed and while the fragment is resumed. Example: after
     * enterFullscreen, requestedOrientation is LANDSCAPE, so a landscape report is ignored and any
     * other report calls exitFullscreen; after exitFullscreen it is PORTRAIT, so a landscape
     * report enters fullscreen again.
     */
    private val fullscreenHelper by lazy {
        OrientationListener(requireContext()) { orientation ->
            // Follows the device when it is turned away from the requested orientation
            if (orientation != requestedOrientation) {
                if (orientation == ORIENTATION_LANDSCAPE) enterFullscreen() else exitFullscreen()
            }
        }
    }

    /**
     * This must be called before the play button, pause, resume or fullscreen can do anything,
     * since each of them returns early while videoSource is null.
     */
    fun setVideoUrl(url: String, thumbnailUrl: String? = null) {
        launchInFragmentScope {
            // Stops the previous video, shows the new one's thumbnail and keeps its source; the
            // spinner only appears if the thumbnail is still loading after thumbnailDelayMs.
            SetVideoUrlCoroutine(this@VideoPlayerNewFragment)(url, thumbnailUrl)
        }
    }

    override fun onPause() {
        super.onPause()
        // Restores the system bars on the fullscreen dialog while the fragment is paused; onResume
        // sets them again if still fullscreen.
        setFullscreenFlags(false, fullscreenDialog?.window)
        fullscreenHelper.disable()
        wasPlayingOnPause = playbackState == PlaybackState.PLAYING
        pausePlayback()
    }

    /**
     * Resumes only the source that was playing when paused: Vimeo and direct URLs both through
     * playWhenReady, YouTube through play().
     */
    override fun onResume() {
        super.onResume()
        if (wasPlayingOnPause) {
            val videoSource = videoSource
            if (videoSource != null) {
                if (videoSource.vimeo != null) {
                    exoPlayer.playWhenReady = true
                } else if (videoSource.youtube != null) {
                    // Cancels any pending reload before resuming, otherwise the loop could restart
                    // the video from 0 seconds.
                    youtubeJob?.cancel(null)
                    youTubePlayer?.play()
                } else if (videoSource.directUrl != null) {
                    exoPlayer.playWhenReady = true
                }
            }
        }
        if (isFullscreen) {
            setFullscreenFlags(true, fullscreenDialog?.window)
        }
        if (resumeAutoPlay) {
            fullscreenHelper.enable()
        }
        val videoSource: VideoSource = videoSource ?: return
        // If the YouTube player never reported any state (for example it was not ready when play
        // was pressed), the load is started again.
        if (resumeAutoPlay && videoSource.youtube != null) {
            if (trackerListener.state == PlayerConstants.PlayerState.UNKNOWN) {
                playYoutube(videoSource.youtube)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog holds player views from the binding being destroyed, so it is dismissed and
        // the fullscreen state is cleared together.
        fullscreenDialog?.dismiss()
        fullscreenDialog = null
        isFullscreen = false
        videoSource = null
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        // The listener is removed because onViewCreated adds it again for the next view; the
        // player is only stopped here so it can be reused.
        exoPlayer.removeListener(playerListener)
        exoPlayer.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        exoPlayer.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the thumbnail and play button and shows one player view, checking the source in
        // the order Vimeo, YouTube, direct URL, so the first non-null field wins.
        binding.imagePlay.setOnClickListener {
            val videoSource: VideoSource = videoSource ?: return@setOnClickListener
            binding.imageThumb.isGone = true
            binding.imagePlay.isGone = true
            if (videoSource.vimeo != null) {
                binding.exoPlayerView.isVisible = true
                val vimeoVideo: VimeoVideoRef = videoSource.vimeo
                launchInFragmentViewScope {
                    // The first progressive stream of the video's config; without one the error
                    // offers to try the play button again.
                    val url = progressHub.getVimeoVideo(vimeoVideo)?.streams?.firstOrNull()?.url
                        ?: return@launchInFragmentViewScope showError { binding.imagePlay.performClick() }
                    val dataSourceFactory = mediaSourceFactory
                    val mediaItem = MediaItem.fromUri(Uri.parse(url))
                    // 1048576 bytes is 1 MiB, the amount loaded between checks on whether loading
                    // should continue.
                    exoPlayer.setMediaSource(
                        ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory())
                            .setDrmSessionManagerProvider(DefaultDrmSessionManagerProvider())
                            .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
                            .setContinueLoadingCheckIntervalBytes(1048576)
                            .createMediaSource(mediaItem)
                    )
                    // playWhenReady is set before prepare, so playback starts as soon as the ready
                    // state arrives, which the listener maps to PLAYING.
                    exoPlayer.playWhenReady = true
                    exoPlayer.prepare()
                }

            } else if (videoSource.youtube != null) {
                binding.youtubePlayerView.isVisible = true
                playYoutube(videoSource.youtube)
            } else if (videoSource.directUrl != null) {
                binding.exoPlayerView.isVisible = true
                val progressiveFrom: String =
                    videoSource.directUrl
                val dataSourceFactory = mediaSourceFactory
                val extractorFactory = DefaultExtractorsFactory()
                val drmProvider = DefaultDrmSessionManagerProvider()
                val loadErrorPolicy = DefaultLoadErrorHandlingPolicy()
                val mediaItem = MediaItem.fromUri(Uri.parse(progressiveFrom))
                // Throws NullPointerException right here when the media item has no playback
                // properties.
                Objects.requireNonNull(mediaItem.playbackProperties)
                val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorFactory)
                    .setDrmSessionManagerProvider(drmProvider)
                    .setLoadErrorHandlingPolicy(loadErrorPolicy)
                    .setContinueLoadingCheckIntervalBytes(1048576)
                    .createMediaSource(mediaItem)
                exoPlayer.setMediaSource(mediaSource)
                exoPlayer.playWhenReady = true
                exoPlayer.prepare()
                binding.exoPlayerView.isVisible = true
            }
            // Runs for every branch, including Vimeo, whose stream URL is still being resolved in
            // the coroutine above.
            resumeAutoPlay = true
            fullscreenHelper.enable()
        }
        // The YouTube view observes the view lifecycle; the single YouTubeListener receives both
        // player and fullscreen callbacks.
        viewLifecycleOwner.lifecycle.addObserver(binding.youtubePlayerView)
        binding.youtubePlayerView.addYouTubePlayerListener(youTubeListener)
        binding.youtubePlayerView.addFullScreenListener(youTubeListener)
        exoPlayer.addListener(playerListener)
        binding.exoPlayerView.setPlayer(exoPlayer)

        // The same controller button serves both directions; enterFullscreen and exitFullscreen
        // swap its icon and description.
        binding.exoPlayerView.findViewById<View>(R.id.exo_fullscreen).setOnClickListener {
            toggleFullscreen()
        }

    }

    /**
     * Back first leaves fullscreen; otherwise it is delegated to the parent, which must be a
     * BaseFragment.
     */
    override fun navigateBackOrFinish() {
        if (isFullscreen) {
            exitFullscreen()
        } else {
            (parentFragment as BaseFragment).navigateBackOrFinish()
        }
    }

    /**
     * A null window, e.g. when no dialog exists, is a no-op. Immersive sticky hides the status and
     * navigation bars and lets a swipe show them for a moment; turning fullscreen off clears all
     * the flags at once.
     */
    private fun setFullscreenFlags(fullscreen: Boolean, window: Window?) {
        if (window == null) return
        if (fullscreen) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    /**
     * imageJob is cancelled whether the image loads or fails. On success the play button appears;
     * on failure the error view's retry loads the same URL again through this method.
     */
    internal fun loadThumbnail(thumbnailUrl: String) {
        binding.imageThumb.isVisible = true
        binding.imageThumb.load(thumbnailUrl)
        { isSuccessful, _ ->
            imageJob?.cancel()
            if (isSuccessful) {
                binding.imagePlay.isVisible = true
            } else {
                showError {
                    loadThumbnail(thumbnailUrl)
                }
            }
        }
    }

    /**
     * Wraps the retry in HideErrorAction and shows it as an ApiException with code 500, an empty
     * second argument and the localized generic error message.
     */
    internal fun showError(retry: () -> Unit) {
        ExceptionLoadingView.show(
            binding.exceptionView,
            ApiException(500, "", getString(R.string.error_exception), retry = HideErrorAction(this, retry))
        )
    }

    /**
     * Both listeners call this on every state change, so the screen stays on only while a video is
     * PLAYING.
     */
    fun updateKeepScreenOn(currentState: PlaybackState) {
        if (currentState == PlaybackState.PLAYING) {
            requireActivity().window.decorView.keepScreenOn = true
        } else {
            requireActivity().window.decorView.keepScreenOn = false
        }
    }

    /**
     * Does nothing without a source. For YouTube it also cancels the pending reload so the loop
     * does not restart playback.
     */
    fun pausePlayback() {
        val videoSource: VideoSource = videoSource ?: return
        if (videoSource.vimeo != null) {
            exoPlayer.playWhenReady = false
        } else if (videoSource.youtube != null) {
            youtubeJob?.cancel()
            youTubePlayer?.pause()
        } else if (videoSource.directUrl != null) {
            exoPlayer.playWhenReady = false
        }

    }

    /**
     * Loads from 0 seconds and schedules a check 5 seconds later. Example: play pressed before
     * onReady, so youTubePlayer is null and nothing loads; at 5 s the tracker is still UNKNOWN, so
     * this runs again, and it keeps doing so every 5 s until a state arrives or youtubeJob is
     * cancelled. Each round replaces youtubeJob with the new job.
     */
    private fun playYoutube(videoUrl: YouTubeVideo) {
        youTubePlayer?.loadVideo(videoUrl.videoId, 0f)
        // Retries until the player leaves its unknown state
        youtubeJob = launchInFragmentViewScope {
            delay(5_000L)
            if (trackerListener.state == PlayerConstants.PlayerState.UNKNOWN) {
                playYoutube(videoUrl)
            }
        }
    }

    /**
     * Updates the field as well as the activity, so the orientation listener treats the new
     * orientation as already requested.
     */
    private fun setOrientation(newOrientation: Int) {
        val activity = requireActivity()
        activity.requestedOrientation = newOrientation
        requestedOrientation = newOrientation
    }

    internal fun showLoading() {
        // The spinner is looked up inside the thumbnail view, and the play button is hidden while
        // it shows.
        binding.imageThumb.findViewById<View>(R.id.sircularProgressIndicator).isVisible = true
        binding.imagePlay.isGone = true
    }

    private fun toggleFullscreen() {
        if (isFullscreen) exitFullscreen() else enterFullscreen()
    }

    /**
     * Requests landscape, builds the dialog and applies immersive flags to its window, then moves
     * the active player view from the inline layout into the dialog's root.
     */
    private fun enterFullscreen() {
        if (isFullscreen) return
        val videoSource: VideoSource = videoSource ?: return
        setOrientation(ORIENTATION_LANDSCAPE)

        val dialog = FullscreenDialog(requireContext(), R.style.AppTheme_Dialog)
        setFullscreenFlags(true, dialog.window)
        val root = dialog.findViewById<FrameLayout>(R.id.root)
        // Set before the YouTube view's enterFullScreen call, so the
        // onYouTubePlayerEnterFullScreen callback sees true and does not toggle again.
        isFullscreen = true
        if (videoSource.vimeo != null) {
            binding.exoPlayerView.removeFromParent()
            root.addView(binding.exoPlayerView)

            val fullscreenButton = binding.exoPlayerView.findViewById<ImageButton>(R.id.exo_fullscreen)
            fullscreenButton.setImageResource(R.drawable.exo_controls_fullscreen_exit)
            fullscreenButton.contentDescription = getString(R.string.exo_controls_fullscreen_exit_description)
        } else if (videoSource.youtube != null) {
            binding.youtubePlayerView.removeFromParent()
            root.addView(binding.youtubePlayerView)
            binding.youtubePlayerView.enterFullScreen()

            // Re-issues play for YouTube after the move when it was playing before.
            if (playbackState == PlaybackState.PLAYING) {
                youTubePlayer?.play()
            }
        } else if (videoSource.directUrl != null) {
            binding.exoPlayerView.removeFromParent()
            root.addView(binding.exoPlayerView)

            val fullscreenButton = binding.exoPlayerView.findViewById<ImageButton>(R.id.exo_fullscreen)
            fullscreenButton.setImageResource(R.drawable.exo_controls_fullscreen_exit)
            fullscreenButton.contentDescription = getString(R.string.exo_controls_fullscreen_exit_description)
        }
        // The dialog is kept so exitFullscreen, onPause, onResume and onDestroyView can reach its
        // window or dismiss it.
        dialog.show()
        fullscreenDialog = dialog
    }

    /**
     * Moves the player view back into layoutVideoPlayers and requests portrait, not unspecified,
     * so turning the device to landscape enters fullscreen again through the orientation listener.
     */
    private fun exitFullscreen() {
        if (!isFullscreen) return
        val videoSource: VideoSource = videoSource ?: return

        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        setFullscreenFlags(false, fullscreenDialog?.window)

        if (videoSource.vimeo != null) {
            binding.exoPlayerView.removeFromParent()
            binding.layoutVideoPlayers.addView(binding.exoPlayerView)

            val fullscreenButton = binding.exoPlayerView.findViewById<ImageButton>(R.id.exo_fullscreen)
            fullscreenButton.setImageResource(R.drawable.exo_controls_fullscreen_enter)
            fullscreenButton.contentDescription = getString(R.string.exo_controls_fullscreen_enter_description)
        } else if (videoSource.youtube != null) {
            binding.youtubePlayerView.removeFromParent()
            binding.layoutVideoPlayers.addView(binding.youtubePlayerView)
            binding.youtubePlayerView.exitFullScreen()
        } else if (videoSource.directUrl != null) {
            binding.exoPlayerView.removeFromParent()
            binding.layoutVideoPlayers.addView(binding.exoPlayerView)

            val fullscreenButton = binding.exoPlayerView.findViewById<ImageButton>(R.id.exo_fullscreen)
            fullscreenButton.setImageResource(R.drawable.exo_controls_fullscreen_enter)
            fullscreenButton.contentDescription = getString(R.string.exo_controls_fullscreen_enter_description)
        }
        // cancel closes the dialog even though it is not cancelable, since that setting only
        // affects back presses and outside touches.
        fullscreenDialog?.cancel()
        isFullscreen = false
    }

    private inner class PlayerEventListener : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // 3 is the ready state, 4 the ended state
            this@VideoPlayerNewFragment.playbackState = when (playbackState) {
                3 -> PlaybackState.PAUSED
                4 -> PlaybackState.ENDED
                else -> PlaybackState.IDLE
            }
            // Example: ready with playWhenReady true gives PLAYING, ready with it false stays
            // PAUSED, and buffering (2) gives IDLE, which turns keep-screen-on off.
            if (playbackState == 3 && playWhenReady) {
                this@VideoPlayerNewFragment.playbackState = PlaybackState.PLAYING
            }
            updateKeepScreenOn(this@VideoPlayerNewFragment.playbackState)
        }

        // Playback errors show the error view, whose retry prepares the player again
        override fun onPlayerError(error: ExoPlaybackException) {
            showError { exoPlayer.prepare() }
        }

    }

    private inner class YouTubeListener : AbstractYouTubePlayerListener(), YouTubePlayerFullScreenListener {

        /**
         * The player reference exists only from here on; until then playYoutube, pausePlayback and
         * onResume call nothing on it.
         */
        override fun onReady(youTubePlayer: YouTubePlayer) {
            this@VideoPlayerNewFragment.youTubePlayer = youTubePlayer
            youTubePlayer.addListener(trackerListener)
        }

        override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
            // Maps the YouTube player state to a playback state
            playbackState = when (state) {
                PlayerConstants.PlayerState.ENDED -> PlaybackState.ENDED
                PlayerConstants.PlayerState.PLAYING -> PlaybackState.PLAYING
                PlayerConstants.PlayerState.PAUSED -> PlaybackState.PAUSED
                else -> PlaybackState.IDLE
            }
            updateKeepScreenOn(playbackState)
        }

        // Player errors stop the reload loop and show the error view, whose retry loads the video again
        override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
            youtubeJob?.cancel()
            showError { videoSource?.youtube?.let { playYoutube(it) } }
        }

        /**
         * Keeps YouTube's own fullscreen control in step with the dialog; each guard stops a
         * callback caused by this fragment from toggling a second time.
         */
        override fun onYouTubePlayerExitFullScreen() {
            if (isFullscreen) {
                toggleFullscreen()
            }
        }

        override fun onYouTubePlayerEnterFullScreen() {
            if (!isFullscreen) {
                toggleFullscreen()
            }
        }

    }

    /**
     * Full-screen, non-cancelable host for a player view. Back goes through navigateBackOrFinish,
     * so the view is put back into the inline layout instead of the dialog just closing.
     */
    private inner class FullscreenDialog(context: Context, themeId: Int) : Dialog(context, themeId) {
        init {
            setContentView(R.layout.dialog_video_fullscreen)
            setCancelable(false)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        override fun onBackPressed() {
            navigateBackOrFinish()
        }
    }

    companion object {
        /**
         * Used both when requesting the activity orientation and when comparing the orientation
         * listener's reports.
         */
        const val ORIENTATION_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }
}
