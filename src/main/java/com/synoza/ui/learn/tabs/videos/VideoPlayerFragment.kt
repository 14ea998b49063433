package com.synoza.ui.learn.tabs.videos

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.audio.FragmentViewBindingLazy
import app.ui.FilterClickAction
import app.video.vimeo.VimeoLoader
import b3.f1_2
import b3.i0_2
import b3.u0_2
import app.youtube.player.d_2
import app.youtube.player.e_2
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.m_2
import com.synoza.databinding.FragmentVideoPlayerBinding
import com.synoza.fassaha.R
import com.synoza.models.learn.Video
import extensions.launchInFragmentViewScope
import h3.g_2
import java.util.Objects
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import t4.o_2
import u4.x_2

class VideoPlayerFragment : Fragment(R.layout.fragment_video_player) {

    enum class PlaybackState {
        IDLE,
        PAUSED,
        PLAYING,
        ENDED
    }

    private val binding by FragmentViewBindingLazy(this, FragmentVideoPlayerBinding::bind)

    private var playbackJob: Job? = null

    private val exoPlayer by lazy { f1_2.b_2(requireContext()).a() }
    private val playerListener by lazy { PlayerEventListener() }
    private val dataSourceFactory by lazy {
        o_2(
            requireContext(),
            x_2.A(requireContext(), "ExoPlayer")
        )
    }

    private var youTubePlayer: e_2? = null

    private val youTubeListener by lazy { YouTubeEventListener() }
    private val youTubeTracker by lazy { fa.c_2() }

    lateinit var onClickFullscreen: () -> Unit
    lateinit var onPlayerStateChanged: (PlaybackState) -> Unit

    private var playerState = PlaybackState.IDLE
    /**
     * Starts as IDLE, which neither onPause nor onResume acts on, until a source is loaded.
     */
    private var playbackMode = IDLE
    private var currentVideo: Video? = null
    private var wasPlayingBeforePause = false
    var isFullscreen = false

    lateinit var vimeoLoader: VimeoLoader

    // ------------------------------------------------------------------ //
    // FRAGMENT LIFECYCLE
    // ------------------------------------------------------------------ //
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bind Exoplayer.
        exoPlayer.t(playerListener)
        binding.exoPlayerView.player = exoPlayer
        // onClickFullscreen must be assigned before the view is created, or this read throws
        // UninitializedPropertyAccessException.
        binding.exoPlayerView.findViewById<View>(R.id.exo_fullscreen)
            .setOnClickListener(FilterClickAction(onClickFullscreen))
        // Bind Youtube Player.
        lifecycle.addObserver(binding.youtubePlayerView)
        binding.youtubePlayerView.addYouTubePlayerListener(youTubeListener)
        binding.youtubePlayerView.addFullScreenListener(youTubeListener)
    }

    override fun onResume() {
        super.onResume()
        if (wasPlayingBeforePause) {
            when (playbackMode) {
                VIDEO -> exoPlayer.h(true)
                YOUTUBE -> {
                    // Drops the pending retry started in playYoutube before resuming.
                    playbackJob?.cancel(null)
                    youTubePlayer?.f()
                }
            }
        }
        // The YouTube player still has no state after resuming, so the current video is loaded
        // again.
        if (playbackMode == YOUTUBE && youTubeTracker.p == d_2.UNKNOWN) {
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
        // Read before the players are paused, so the flag holds the state from before any pause
        // callback.
        wasPlayingBeforePause = playerState == PlaybackState.PLAYING
        when (playbackMode) {
            VIDEO -> exoPlayer.h(false)
            YOUTUBE -> {
                playbackJob?.cancel(null)
                youTubePlayer?.c()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is detached first, so no state callback reaches onPlayerStateChanged during
        // teardown.
        exoPlayer.C(playerListener)
        exoPlayer.W()
    }

    // ------------------------------------------------------------------ //
    // CLASS BEHAVIOR
    // ------------------------------------------------------------------ //
    suspend fun playVideo(video: Video) {
        // Each loader returns without effect when its source is absent, so when a video has
        // several sources the last one to run sets playbackMode: file over YouTube over Vimeo.
        playVimeo(video)
        playYoutube(video)
        playVideoFromUrl(video)
        // Set only after loading finishes, so onResume retries the last video passed here.
        currentVideo = video
    }

    private suspend fun playVimeo(video: Video) {
        video.source.vimeo?.let { id ->
            vimeoLoader.getVimeoVideo(id)?.let { video ->
                val uri = Uri.parse(video.hls)
                val source = createHlsMediaSource(uri)
                exoPlayer.h(true)
                exoPlayer.Z(source)
                exoPlayer.f()
                binding.exoPlayerView.visibility = View.VISIBLE
                playbackMode = VIDEO
            }
        }
    }

    fun playYoutube(video: Video) {
        val source = video.source.youtube ?: return
        // Skipped while youTubePlayer is null (it is set in the ready callback), and the retry
        // below tries again.
        youTubePlayer?.h(source.videoId, 0f)
        binding.youtubePlayerView.visibility = View.VISIBLE
        playbackMode = YOUTUBE
        // Retry if the YouTube player still reports no state after the delay.
        playbackJob = launchInFragmentViewScope {
            delay(5000)
            if (youTubeTracker.p == d_2.UNKNOWN) {
                playYoutube(video)
            }
        }
    }

    private fun playVideoFromUrl(video: Video) {
        video.source.file?.let { videoFile ->
            val mediaSource = createDefaultMediaSource(videoFile.url)
            exoPlayer.Z(mediaSource)
            exoPlayer.h(true)
            exoPlayer.f()
            binding.exoPlayerView.visibility = View.VISIBLE
            playbackMode = VIDEO
        }
    }

    // Media source for a direct file URL.
    private fun createDefaultMediaSource(url: String): m_2 {
        val factory = dataSourceFactory
        val extractorsFactory = g_2()
        val extractorFactory = o2.c_2(extractorsFactory)
        val drmProvider = com.google.android.exoplayer2.drm.a_2()
        val loadErrorPolicy = com.google.android.exoplayer2.upstream.a_2()
        val mediaItem = i0_2.b(Uri.parse(url))
        // Throws NullPointerException here if mediaItem.b is null, before the source is built.
        Objects.requireNonNull(mediaItem.b)
        return m_2(
            mediaItem,
            factory,
            extractorFactory,
            drmProvider.b(mediaItem),
            loadErrorPolicy,
            1048576,
            null
        )
    }

    private fun createHlsMediaSource(uri: Uri): HlsMediaSource {
        return HlsMediaSource.Factory(dataSourceFactory).a(
            i0_2.b(uri)
        )
    }

    // ------------------------------------------------------------------ //
    // EXOPLAYER EVENTS LISTENER
    // ------------------------------------------------------------------ //
    inner class PlayerEventListener: u0_2.e_2 {
        override fun x(error: ExoPlaybackException) {
        }
        override fun f(playWhenReady: Boolean, playbackState: Int) {
            playerState = when(playbackState) {
                3 -> PlaybackState.PAUSED // ready
                4 -> PlaybackState.ENDED // ended
                else -> PlaybackState.IDLE
            }
            // Ready with playWhenReady false stays PAUSED. Only ready with playWhenReady true
            // counts as PLAYING.
            if (playbackState == 3 && playWhenReady) {
                playerState = PlaybackState.PLAYING
            }
            onPlayerStateChanged(playerState)
        }
    }

    // ------------------------------------------------------------------ //
    // YOUTUBE EVENTS LISTENER
    // ------------------------------------------------------------------ //
    inner class YouTubeEventListener : da.a_2(), da.c_2 {
        override fun b() {
            // Toggles only while fullscreen, so a repeated callback does not flip the mode back.
            if (isFullscreen) onClickFullscreen()
        }
        override fun i() {
            // Toggles only while not fullscreen, for the same reason.
            if (!isFullscreen) onClickFullscreen()
        }
        override fun c(youTubePlayer: e_2) {
            this@VideoPlayerFragment.youTubePlayer = youTubePlayer
            youTubePlayer.j(youTubeTracker)
        }
        override fun p(youTubePlayer: e_2, state: d_2) {
            // Mapped by ordinal, so this depends on the declaration order of d_2. Reordering its
            // constants changes the mapping.
            playerState = when(state.ordinal) {
                2 -> PlaybackState.ENDED
                3 -> PlaybackState.PLAYING
                4 -> PlaybackState.PAUSED
                else -> PlaybackState.IDLE
            }
            onPlayerStateChanged(playerState)
        }
        override fun j(youTubePlayer: e_2, error: ca.c_2) {
        }
    }

    // ------------------------------------------------------------------ //
    // COMPANION OBJECT
    // ------------------------------------------------------------------ //
    companion object {
        private const val DEFAULT_INDEX = 0

        // Which player is in use.
        private const val VIDEO = 1
        private const val YOUTUBE = 2
        private const val IDLE = 3
    }

}
