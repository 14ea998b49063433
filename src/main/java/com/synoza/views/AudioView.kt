package com.synoza.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.lifecycle.e_2
import androidx.lifecycle.k_2
import androidx.lifecycle.q_2
import animation.ConfigBuilderProvider
import animation.ExoPlayerCreator
import animation.ProgressUpdater
import app.binding.AudioViewBinding
import b3.f1_2
import b3.i0_2
import b3.s0_2
import b3.u0_2
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.source.m_2
import com.google.android.material.snackbar.Snackbar
import com.synoza.fassaha.R
import com.synoza.models.ApiFileUrl
import h3.g_2
import java.util.Collections
import java.util.Objects
import kotlin.math.roundToLong
import t4.o_2
import utils.formatTime

class AudioView : FrameLayout {
    private val binding: AudioViewBinding
    private var currentFile: ApiFileUrl? = null

    private val normalTextColor = Color.parseColor("#80909D")
    private val halfSpeedTextColor = Color.BLACK

    private val playerLazy: Lazy<f1_2>
    private val dataSourceFactoryLazy: Lazy<o_2>

    private val player get() = playerLazy.value
    private val dataSourceFactory get() = dataSourceFactoryLazy.value

    private val progressIntervalMs = 33L
    private val progressUpdater = ProgressUpdater(this)

    private var playbackState = State.IDLE
    /**
     * Equals Long.MIN_VALUE + 1 and stays so unless the file reports a positive duration.
     */
    private var durationMs = -9223372036854775807L
    private var isSeeking = false
    private var playbackSpeed = 1f

    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_audio, this, false)
        addView(view)

        binding = AudioViewBinding.bind(view)
        // Both are built lazily, on first access, not when the view is inflated.
        dataSourceFactoryLazy = lazy(ExoPlayerCreator(context))
        playerLazy = lazy(ConfigBuilderProvider(context))
    }

    fun bind(lifecycle: k_2, file: ApiFileUrl) {
        currentFile = file

        file.properties.audio?.also {
            // A missing or non-positive duration leaves the progress label as inflated.
            if (it.duration > 0) {
                durationMs = it.duration
                binding.textProgress.text = formatTime(0L) + " / " + formatTime(durationMs)
            }
        }

        player.S(PlayerEventListener())

        binding.textHalfSpeed.setOnClickListener {
            // Toggles between 1 and 0.5 and applies it at once, even before any media is loaded.
            if (playbackSpeed == 1f) {
                playbackSpeed = 0.5f
                binding.textHalfSpeed.setTextColor(halfSpeedTextColor)
            } else {
                playbackSpeed = 1f
                binding.textHalfSpeed.setTextColor(normalTextColor)
            }

            player.b0(s0_2(playbackSpeed, 1f))
        }

        binding.buttonPlay.setOnClickListener {
            when (playbackState) {
                // Only IDLE builds a media source, so a tap after an error builds it again.
                State.IDLE -> currentFile?.also { apiFile ->
                    // Builds a progressive media source for the file URL
                    val uri = Uri.parse(apiFile.url)
                    val factory = dataSourceFactory
                    val extractorsFactory = g_2()
                    val mediaExtractorFactory = o2.c_2(extractorsFactory)
                    val drmProvider = com.google.android.exoplayer2.drm.a_2()
                    val loadErrorPolicy = com.google.android.exoplayer2.upstream.a_2()
                    val mediaItemBuilder = i0_2.c_2()
                    mediaItemBuilder.b = uri
                    val mediaItem = mediaItemBuilder.a()
                    Objects.requireNonNull(mediaItem.b)
                    val mediaSource = m_2(
                            mediaItem,
                            factory,
                            mediaExtractorFactory,
                            drmProvider.b(mediaItem),
                            loadErrorPolicy,
                            1048576,
                            null
                    )

                    // LOADING is set before the player calls so the first ready callback can
                    // promote it to READY.
                    setPlaybackState(State.LOADING)

                    // Reapplies the speed so a choice made before loading takes effect.
                    player.b0(s0_2(playbackSpeed, 1f))
                    player.h(true)
                    player.f0()
                    val mediaSources = Collections.singletonList(mediaSource)
                    player.f0()
                    player.d.a0(mediaSources, true)
                    player.f()
                }
                // Taps while LOADING or READY are ignored.
                State.PLAYING -> player.h(false)
                State.PAUSED -> player.h(true)
                else -> {
                }
            }
        }

        binding.seekBar.setOnSeekBarChangeListener(ProgressSeekListener())
        // Stays disabled until the first ready state.
        binding.seekBar.isEnabled = false

        lifecycle.a(object : e_2 {
            override fun e(owner: q_2) {
                if (playbackState == State.PLAYING) {
                    player.h(false)
                }
            }

            override fun b(owner: q_2) {
                player.W()
            }
        })
    }

    fun pauseIfPlaying() {
        if (playbackState == State.PLAYING) {
            player.h(false)
        }
    }

    private fun setPlaybackState(state: State) {
        // Repeated calls with the same state do nothing, so button animations are not replayed.
        if (playbackState == state) {
            return
        }

        when (state) {
            State.LOADING -> {

            }

            State.READY -> {
                binding.seekBar.isEnabled = true
            }

            State.PLAYING -> {
                // PLAYING runs the progress updater; PAUSED and ENDED remove its pending
                // callbacks.
                progressUpdater.run()

                binding.buttonPlay.setImageResource(R.drawable.ic_play_to_pause)

                (binding.buttonPlay.drawable as Animatable).start()
            }

            State.PAUSED -> {
                removeCallbacks(progressUpdater)

                binding.buttonPlay.setImageResource(R.drawable.ic_pause_to_play)

                (binding.buttonPlay.drawable as Animatable).start()
            }

            State.ENDED -> {
                removeCallbacks(progressUpdater)

                player.h(false)
                player.a(0L)

                // Runs once more after the position is moved to 0, so the shown progress restarts
                // too.
                progressUpdater.run()

                binding.buttonPlay.setImageResource(R.drawable.ic_pause_to_play)

                (binding.buttonPlay.drawable as Animatable).start()
            }

            State.IDLE -> {
                binding.seekBar.isEnabled = false
            }
        }

        // Assigned last, so the branches above still see the previous state.
        playbackState = state
    }

    inner class PlayerEventListener : u0_2.c_2 {
        override fun f(playWhenReady: Boolean, playbackState: Int) {
            // Player states: 3 = ready, 4 = ended
            when (playbackState) {
                3 -> {
                    // The first ready state after loading passes through READY to enable the seek
                    // bar, then to PLAYING or PAUSED.
                    if (this@AudioView.playbackState == State.LOADING) {
                        setPlaybackState(State.READY)
                    }

                    if (playWhenReady) {
                        setPlaybackState(State.PLAYING)
                    } else {
                        setPlaybackState(State.PAUSED)
                    }
                }

                4 -> {
                    // ENDED is followed by PAUSED, so the play button ends up ready for another
                    // play.
                    setPlaybackState(State.ENDED)

                    player.a(0L)
                    player.h(false)

                    setPlaybackState(State.PAUSED)
                }
            }
        }

        override fun x(error: ExoPlaybackException) {
            // Returning to IDLE lets the next play tap rebuild the media source.
            setPlaybackState(State.IDLE)

            Snackbar.make(this@AudioView, resources.getString(R.string.error_play_audio), Snackbar.LENGTH_SHORT).show()
        }
    }

    inner class ProgressSeekListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                // Progress is read as a percentage of K(), e.g. 25 with 200000 gives 50000.
                player.a((progress / 100f * player.K()).roundToLong())

                if (playbackState == State.PAUSED) {
                    // While paused the updater is not running, so it is run once to show the new
                    // position.
                    progressUpdater.run()
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            isSeeking = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            isSeeking = false
        }
    }

    // Playback states of the view
    private enum class State {
        IDLE,
        LOADING,
        READY,
        PLAYING,
        PAUSED,
        ENDED
    }
}
