/*
 * Plays a lesson Video in one of two players: ExoPlayer for Vimeo HLS streams and direct URLs, or
 * an embedded YouTube player view. playVideo runs the Vimeo, YouTube and direct-URL paths in turn,
 * and each path that finds its source shows its view and sets playbackMode. The lifecycle
 * callbacks read playbackMode to pause or resume the matching player. Both players' listeners map
 * their own states into PlaybackState, store it in playerState and report it through
 * onPlayerStateChanged. The host must assign the callbacks before the view is created and
 * vimeoLoader before a Vimeo source is played.
 */
package com.synoza.ui.learn.tabs.videos

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.audio.FragmentViewBindingLazy
import app.ui.ClickCallback as FilterClickAction
import app.video.vimeo.VimeoLoader
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.synoza.databinding.FragmentVideoPlayerBinding
import com.synoza.fassaha.R
import com.synoza.models.learn.Video
import ui.helpers.launchInFragmentViewScope
import java.util.Objects
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class VideoPlayerFragment : Fragment(R.layout.fragment_video_player) {

    enum class PlaybackState {
        IDLE,
        PAUSED,
        PLAYING,
        ENDED
    }

    val binding by FragmentViewBindingLazy(this, FragmentVideoPlayerBinding::bind)

    /**
     * Holds the pending YouTube retry started by playYoutube; pausing cancels it, and resuming
     * cancels it when playback was running before the pause.
     */
    var playbackJob: Job? = null

    /**
     * Built on first access with requireContext, so it must not be touched before the fragment is
     * attached; it is released in onDestroy rather than onDestroyView, so it outlives a recreated
     * view.
     */
    val exoPlayer by lazy { SimpleExoPlayer.Builder(requireContext()).build() }
    private val playerListener by lazy { PlayerEventListener() }
    private val dataSourceFactory by lazy {
        DefaultDataSourceFactory(
            requireContext(),
            Util.getUserAgent(requireContext(), "ExoPlayer")
        )
    }

    /**
     * Stays null until the YouTube view calls onReady, and calls made through it before then are
     * skipped.
     */
    var youTubePlayer: YouTubePlayer? = null

    private val youTubeListener by lazy { YouTubeEventListener() }
    private val youTubeTracker by lazy { YouTubePlayerTracker() }

    /**
     * Read in onViewCreated and in the YouTube fullscreen callbacks, so it must be assigned before
     * the view is created or these throw UninitializedPropertyAccessException.
     */
    lateinit var onClickFullscreen: () -> Unit
    lateinit var onPlayerStateChanged: (PlaybackState) -> Unit

    /**
     * Holds the last state reported by whichever player's listener fired most recently.
     */
    var playerState = PlaybackState.IDLE
    /**
     * Holds one of the companion constants; it starts at IDLE, so onPause and onResume act on no
     * player until a source has been played.
     */
    var playbackMode = IDLE
    var currentVideo: Video? = null
    /**
     * Captured in onPause, before the player is paused, and read by onResume.
     */
    private var wasPlayingBeforePause = false
    /**
     * Only read in this class; the YouTube fullscreen callbacks compare against it before calling
     * onClickFullscreen.
     */
    var isFullscreen = false

    lateinit var vimeoLoader: VimeoLoader

    // ------------------------------------------------------------------ //
    // FRAGMENT LIFECYCLE
    // ------------------------------------------------------------------ //
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bind Exoplayer.
        exoPlayer.addListener(playerListener)
        binding.exoPlayerView.player = exoPlayer
        // The fullscreen button inside the ExoPlayer controller layout forwards clicks to the
        // host's onClickFullscreen.
        binding.exoPlayerView.findViewById<View>(R.id.exo_fullscreen)
            .setOnClickListener(FilterClickAction(onClickFullscreen))
        // Bind Youtube Player.
        viewLifecycleOwner.lifecycle.addObserver(binding.youtubePlayerView)
        binding.youtubePlayerView.addYouTubePlayerListener(youTubeListener)
        binding.youtubePlayerView.addFullScreenListener(youTubeListener)
    }

    override fun onResume() {
        super.onResume()
        if (wasPlayingBeforePause) {
            when (playbackMode) {
                VIDEO -> exoPlayer.playWhenReady = true
                YOUTUBE -> {
                    // Cancels any pending retry so it does not reload the video over the resumed
                    // playback.
                    playbackJob?.cancel(null)
                    youTubePlayer?.play()
                }
            }
        }
        // An UNKNOWN tracker state means the YouTube player never reported a state for the load,
        // so the current video is played again; playVideo suspends and therefore runs in the view
        // scope.
        if (playbackMode == YOUTUBE && youTubeTracker.state == PlayerState.UNKNOWN) {
            val video = currentVideo
            if (video != null) {
                launchInFragmentViewScope {
                    playVideo(video)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Must be read before pausing, because pausing ExoPlayer fires the listener, which would
        // overwrite playerState with PAUSED.
        wasPlayingBeforePause = playerState == PlaybackState.PLAYING
        when (playbackMode) {
            VIDEO -> exoPlayer.playWhenReady = false
            YOUTUBE -> {
                playbackJob?.cancel(null)
                youTubePlayer?.pause()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        exoPlayer.removeListener(playerListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        exoPlayer.release()
    }

    // ------------------------------------------------------------------ //
    // CLASS BEHAVIOR
    // ------------------------------------------------------------------ //
    suspend fun playVideo(video: Video) {
        // Each path returns without effect when its source is absent. When a Video has several
        // sources, the last path that runs sets playbackMode; for example, with both a YouTube id
        // and a direct URL, the mode ends up as VIDEO.
        playVimeo(video)
        playYoutube(video)
        playVideoFromUrl(video)
        // Assigned only after all three paths have run, so onResume replays the last video whose
        // playVideo call completed.
        currentVideo = video
    }

    private suspend fun playVimeo(video: Video) {
        // A null result from getVimeoVideo leaves the player, the view and playbackMode unchanged.
        video.source.vimeo?.let { id ->
            vimeoLoader.getVimeoVideo(id)?.let { video ->
                val uri = Uri.parse(video.hls)
                val source = createHlsMediaSource(uri)
                // Setting playWhenReady before prepare makes playback start as soon as the source
                // is ready.
                exoPlayer.playWhenReady = true
                exoPlayer.setMediaSource(source)
                exoPlayer.prepare()
                binding.exoPlayerView.visibility = View.VISIBLE
                playbackMode = VIDEO
            }
        }
    }

    fun playYoutube(video: Video) {
        val source = video.source.youtube ?: return
        // Skipped while the player is not ready yet; the retry below covers that case.
        youTubePlayer?.loadVideo(source.videoId, 0f)
        binding.youtubePlayerView.visibility = View.VISIBLE
        playbackMode = YOUTUBE
        // Retry if the YouTube player still reports no state after the delay.
        playbackJob = launchInFragmentViewScope {
            delay(5000)
            if (youTubeTracker.state == PlayerState.UNKNOWN) {
                playYoutube(video)
            }
        }
    }

    private fun playVideoFromUrl(video: Video) {
        video.source.directUrl?.let { videoUrl ->
            val mediaSource = createDefaultMediaSource(videoUrl)
            exoPlayer.setMediaSource(mediaSource)
            exoPlayer.playWhenReady = true
            exoPlayer.prepare()
            binding.exoPlayerView.visibility = View.VISIBLE
            playbackMode = VIDEO
        }
    }

    // Media source for a direct URL: a file, or an HLS stream for a .m3u8 URL.
    private fun createDefaultMediaSource(url: String): MediaSource {
        val factory = dataSourceFactory
        val mediaItem = MediaItem.fromUri(Uri.parse(url))
        // Throws NullPointerException here if the item has no playback properties, before the
        // source is built.
        Objects.requireNonNull(mediaItem.playbackProperties)
        return DefaultMediaSourceFactory(factory).createMediaSource(mediaItem)
    }

    private fun createHlsMediaSource(uri: Uri): HlsMediaSource {
        // The Vimeo URL is always built as an HLS source, whatever its extension.
        return HlsMediaSource.Factory(dataSourceFactory).createMediaSource(
            MediaItem.fromUri(uri)
        )
    }

    // ------------------------------------------------------------------ //
    // EXOPLAYER EVENTS LISTENER
    // ------------------------------------------------------------------ //
    inner class PlayerEventListener: Player.EventListener {
        override fun onPlayerError(error: ExoPlaybackException) {
        }
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // For example, ready with playWhenReady false gives PAUSED, while ready with
            // playWhenReady true is promoted to PLAYING below. Every other state maps to IDLE.
            playerState = when(playbackState) {
                3 -> PlaybackState.PAUSED // ready
                4 -> PlaybackState.ENDED // ended
                else -> PlaybackState.IDLE
            }
            if (playbackState == 3 && playWhenReady) {
                playerState = PlaybackState.PLAYING
            }
            onPlayerStateChanged(playerState)
        }
    }

    // ------------------------------------------------------------------ //
    // YOUTUBE EVENTS LISTENER
    // ------------------------------------------------------------------ //
    inner class YouTubeEventListener : AbstractYouTubePlayerListener(), YouTubePlayerFullScreenListener {
        /**
         * The callback fires only when isFullscreen disagrees with the YouTube view, so the host's
         * toggle is not run for a change it already made.
         */
        override fun onYouTubePlayerExitFullScreen() {
            if (isFullscreen) onClickFullscreen()
        }
        override fun onYouTubePlayerEnterFullScreen() {
            if (!isFullscreen) onClickFullscreen()
        }
        /**
         * The tracker attached here supplies the state that onResume and the playYoutube retry
         * check.
         */
        override fun onReady(youTubePlayer: YouTubePlayer) {
            this@VideoPlayerFragment.youTubePlayer = youTubePlayer
            youTubePlayer.addListener(youTubeTracker)
        }
        override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
            // Other states, such as buffering or cued, map to IDLE.
            playerState = when(state) {
                PlayerState.ENDED -> PlaybackState.ENDED
                PlayerState.PLAYING -> PlaybackState.PLAYING
                PlayerState.PAUSED -> PlaybackState.PAUSED
                else -> PlaybackState.IDLE
            }
            onPlayerStateChanged(playerState)
        }
        override fun onError(youTubePlayer: YouTubePlayer, error: PlayerError) {
        }
    }

    // ------------------------------------------------------------------ //
    // COMPANION OBJECT
    // ------------------------------------------------------------------ //
    companion object {
        private const val DEFAULT_INDEX = 0

        // Which player is in use.
        const val VIDEO = 1
        const val YOUTUBE = 2
        const val IDLE = 3
    }

}
