/*
 * Plays one audio URI at a time through an ExoPlayer instance and turns its listener events into a
 * suspending start plus callbacks. play stores the callbacks in fields, then waits on a deferred
 * that onPlayerStateChanged completes once the player is ready or onPlayerError fails. Only after
 * that does it launch a polling loop that reports progress. Ending, an error or stop cancels that
 * loop, and stop also cancels a pending wait.
 */
package app.audio

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import java.util.Objects
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AudioExoPlayer(context: Context) : Player.EventListener {
    val player = SimpleExoPlayer.Builder(context).build()
    private val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "ExoPlayer"))

    private var progressJob: Job? = null
    private var progressIntervalMs = 0
    /**
     * Kept in fields because the listener methods, called by the player, must reach the callbacks
     * of the latest play call.
     */
    private var onProgress: ((Float, Long) -> Unit)? = null
    private var onEnded: (() -> Unit)? = null
    private var onError: ((ExoPlaybackException) -> Unit)? = null
    private var playbackDeferred: CompletableDeferred<Unit>? = null

    init {
        player.addListener(this)
    }

    /**
     * Cancelling the deferred makes a play call still waiting on it throw CancellationException;
     * playWhenReady is cleared so the player does not play once it is ready again.
     */
    fun stop(reset: Boolean = true) {
        progressJob?.cancel()
        progressJob = null
        playbackDeferred?.cancel()
        playbackDeferred = null
        player.stop(reset)
        player.playWhenReady = false
    }

    // Playback state 3 means the player is ready
    fun isPlaying() = player.playWhenReady && player.playbackState == 3

    suspend fun play(
        uri: Uri,
        speed: Float = 1f,
        progressIntervalMs: Int = 33,
        onProgress: ((Float, Long) -> Unit)? = null,
        onEnded: (() -> Unit)? = null,
        onError: ((ExoPlaybackException) -> Unit)? = null
    ) {
        this.progressIntervalMs = progressIntervalMs
        this.onProgress = onProgress
        this.onEnded = onEnded
        this.onError = onError

        // A new deferred is made on each call. onPlayerStateChanged completes it at state 3 and onPlayerError fails it, and both
        // then clear it.
        playbackDeferred = CompletableDeferred()

        val extractorsFactory = DefaultExtractorsFactory()
        val mediaItem = MediaItem.Builder().setUri(uri).build()
        Objects.requireNonNull(mediaItem.playbackProperties)
        val mediaSource = ProgressiveMediaSource.Factory(
            dataSourceFactory,
            extractorsFactory
        ).createMediaSource(mediaItem)

        player.setPlaybackParameters(PlaybackParameters(speed, 1f))
        player.playWhenReady = true

        // The true argument resets the position to the start of the new source.
        player.setMediaSources(listOf(mediaSource), true)
        player.prepare()

        // Suspends until the player becomes ready or reports an error
        playbackDeferred?.await()

        progressJob?.cancel()
        // The loop is a child of the caller's job, so it is cancelled with the caller, and the
        // caller's scope does not finish while the loop runs.
        progressJob = CoroutineScope(currentCoroutineContext()).launch {
            while (isActive) {
                delay(this@AudioExoPlayer.progressIntervalMs.toLong())
                // Fraction played, e.g. a position of 1500 ms in a 3000 ms duration gives 0.5.
                val progress = player.currentPosition.toFloat() / player.duration
                this@AudioExoPlayer.onProgress?.invoke(progress, player.duration)
            }
        }
    }

    @SuppressLint("SwitchIntDef")
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            // ready
            3 -> {
                playbackDeferred?.complete(Unit)
                playbackDeferred = null
            }
            // ended
            4 -> {
                progressJob?.cancel()
                progressJob = null
                // Reports a final 1f so listeners see completion even if the last poll landed
                // short of the end.
                onProgress?.invoke(1f, player.duration)
                onEnded?.invoke()
            }
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        progressJob?.cancel()
        progressJob = null
        // With no pending deferred, because play already returned, the error goes to onError;
        // otherwise it fails the deferred and play rethrows it instead.
        if (playbackDeferred == null) onError?.invoke(error)
        playbackDeferred?.completeExceptionally(error)
        playbackDeferred = null
    }
}
