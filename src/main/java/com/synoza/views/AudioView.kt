/*
 * Plays one remote audio file in an inflated layout with a play button, a half-speed toggle, a
 * seek bar and progress text. The ExoPlayer and its data source factory are created lazily, and
 * bind must run before any interaction, since it stores the file and attaches every listener. A
 * click in IDLE prepares a media source; player callbacks then move the private State through
 * setPlaybackState, which starts or stops progressUpdater and animates the play icon.
 */
package com.synoza.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import animation.PlayerCreator
import animation.DataSourceFactoryCreator
import animation.ProgressUpdater
import app.binding.AudioViewBinding
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.material.snackbar.Snackbar
import com.synoza.fassaha.R
import com.synoza.models.ApiFileUrl
import java.util.Collections
import java.util.Objects
import kotlin.math.roundToLong
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import utils.MathUtils.formatDuration as formatTime

class AudioView : FrameLayout {
    val binding: AudioViewBinding
    private var currentFile: ApiFileUrl? = null

    private val normalTextColor = Color.parseColor("#80909D")
    private val halfSpeedTextColor = Color.BLACK

    private val playerLazy: Lazy<SimpleExoPlayer>
    private val dataSourceFactoryLazy: Lazy<DefaultDataSourceFactory>

    /**
     * The first read creates the player; bind does this when it adds the listener.
     */
    val player get() = playerLazy.value
    private val dataSourceFactory get() = dataSourceFactoryLazy.value

    /**
     * progressIntervalMs, durationMs and isSeeking are public, so code outside this class can read
     * them.
     */
    val progressIntervalMs = 33L
    private val progressUpdater = ProgressUpdater(this)

    private var playbackState = State.IDLE
    var durationMs = -9223372036854775807L
    var isSeeking = false
    /**
     * Kept across plays, so the speed chosen on the toggle is reapplied whenever a new media
     * source is prepared.
     */
    private var playbackSpeed = 1f

    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_audio, this, false)
        addView(view)

        binding = AudioViewBinding.bind(view)
        dataSourceFactoryLazy = lazy { DataSourceFactoryCreator(context)() }
        playerLazy = lazy { PlayerCreator(context)() }
    }

    fun bind(lifecycle: Lifecycle, file: ApiFileUrl) {
        currentFile = file

        // The progress text is preset to zero over the known duration only when the file reports a
        // duration above zero; otherwise durationMs keeps its initial value.
        file.properties.audio?.also {
            if (it.duration > 0) {
                durationMs = it.duration
                binding.textProgress.text = formatTime(0L) + " / " + formatTime(durationMs)
            }
        }

        player.addListener(PlayerEventListener())

        binding.textHalfSpeed.setOnClickListener {
            // Toggles between normal and half speed with pitch kept at 1, applies the change to
            // the player at once, and recolours the label to show the active speed.
            if (playbackSpeed == 1f) {
                playbackSpeed = 0.5f
                binding.textHalfSpeed.setTextColor(halfSpeedTextColor)
            } else {
                playbackSpeed = 1f
                binding.textHalfSpeed.setTextColor(normalTextColor)
            }

            player.setPlaybackParameters(PlaybackParameters(playbackSpeed, 1f))
        }

        binding.buttonPlay.setOnClickListener {
            when (playbackState) {
                // Only IDLE starts loading. Clicks in LOADING, READY or ENDED reach the empty
                // branch and are ignored, while PLAYING and PAUSED only flip playWhenReady, which
                // the listener turns into state changes.
                State.IDLE -> currentFile?.also { apiFile ->
                    // Builds a progressive media source for the file URL
                    val uri = Uri.parse(apiFile.url)
                    val factory = dataSourceFactory
                    val extractorsFactory = DefaultExtractorsFactory()
                    val mediaItem = MediaItem.Builder().setUri(uri).build()
                    Objects.requireNonNull(mediaItem.playbackProperties)
                    val mediaSource = ProgressiveMediaSource.Factory(
                            factory,
                            extractorsFactory
                    ).createMediaSource(mediaItem)

                    // LOADING is set before prepare, so the first ready callback can pass through
                    // READY, which enables the seek bar; passing true to setMediaSources starts
                    // each load from position zero.
                    setPlaybackState(State.LOADING)

                    player.setPlaybackParameters(PlaybackParameters(playbackSpeed, 1f))
                    player.playWhenReady = true
                    val mediaSources = Collections.singletonList<com.google.android.exoplayer2.source.MediaSource>(mediaSource)
                    player.setMediaSources(mediaSources, true)
                    player.prepare()
                }
                State.PLAYING -> player.playWhenReady = false
                State.PAUSED -> player.playWhenReady = true
                else -> {
                }
            }
        }

        binding.seekBar.setOnSeekBarChangeListener(ProgressSeekListener())
        binding.seekBar.isEnabled = false

        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_PAUSE && playbackState == State.PLAYING) {
                    player.playWhenReady = false
                }
                if (event == Lifecycle.Event.ON_DESTROY) {
                    player.release()
                }
            }
        })
    }

    fun pauseIfPlaying() {
        if (playbackState == State.PLAYING) {
            player.playWhenReady = false
        }
    }

    private fun setPlaybackState(state: State) {
        // A repeated state is ignored, so icon animations and progressUpdater runs are not
        // restarted.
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
                progressUpdater.run()

                // The drawable set here must be Animatable, since the following cast starts it to
                // animate between play and pause.
                binding.buttonPlay.setImageResource(R.drawable.ic_play_to_pause)

                (binding.buttonPlay.drawable as Animatable).start()
            }

            State.PAUSED -> {
                removeCallbacks(progressUpdater)

                binding.buttonPlay.setImageResource(R.drawable.ic_pause_to_play)

                (binding.buttonPlay.drawable as Animatable).start()
            }

            // Stops progress updates, rewinds to zero and runs progressUpdater once so the shown
            // position resets.
            State.ENDED -> {
                removeCallbacks(progressUpdater)

                player.playWhenReady = false
                player.seekTo(0L)

                progressUpdater.run()

                binding.buttonPlay.setImageResource(R.drawable.ic_pause_to_play)

                (binding.buttonPlay.drawable as Animatable).start()
            }

            State.IDLE -> {
                binding.seekBar.isEnabled = false

                removeCallbacks(progressUpdater)

                // playbackState still holds the previous state here, because it is assigned only
                // after this when block.
                if (playbackState == State.PLAYING) {
                    binding.buttonPlay.setImageResource(R.drawable.ic_pause_to_play)

                    (binding.buttonPlay.drawable as Animatable).start()
                }
            }
        }

        playbackState = state
    }

    inner class PlayerEventListener : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Player states: 3 = ready, 4 = ended
            when (playbackState) {
                3 -> {
                    // The ready state (3) can arrive with either playWhenReady value. Coming from
                    // LOADING, the view passes through READY first and then settles in PLAYING or
                    // PAUSED.
                    if (this@AudioView.playbackState == State.LOADING) {
                        setPlaybackState(State.READY)
                    }

                    if (playWhenReady) {
                        setPlaybackState(State.PLAYING)
                    } else {
                        setPlaybackState(State.PAUSED)
                    }
                }

                // After the ended state (4), the view is rewound and ends in PAUSED, so the next
                // click resumes from the start through playWhenReady.
                4 -> {
                    setPlaybackState(State.ENDED)

                    player.seekTo(0L)
                    player.playWhenReady = false

                    setPlaybackState(State.PAUSED)
                }
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            // Returning to IDLE disables the seek bar and makes the next play click rebuild and
            // prepare the media source.
            setPlaybackState(State.IDLE)

            Snackbar.make(this@AudioView, resources.getString(R.string.error_play_audio), Snackbar.LENGTH_SHORT).show()
        }
    }

    inner class ProgressSeekListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                // Seek bar progress is read as a percentage of the player's duration: progress 25
                // with a duration of 200000 ms seeks to 50000 ms.
                player.seekTo((progress / 100f * player.duration).roundToLong())

                // While paused, progressUpdater callbacks have been removed, so one run refreshes
                // the shown position after the seek.
                if (playbackState == State.PAUSED) {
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
