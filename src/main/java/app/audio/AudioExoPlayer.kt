package app.audio

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import b3.f1_2
import b3.i0_2
import b3.s0_2
import b3.u0_2
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.source.m_2
import java.util.Objects
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import t4.o_2
import u4.x_2

/**
 * Callbacks and the interval come from the latest play call, and playbackDeferred links the state
 * callbacks back to the suspended play.
 */
class AudioExoPlayer(context: Context) : u0_2.c_2 {
    private val player = f1_2.b_2(context).a()
    private val dataSourceFactory = o_2(context, x_2.A(context, "ExoPlayer"))

    private var progressJob: Job? = null
    private var progressIntervalMs = 0
    private var onProgress: ((Float, Long) -> Unit)? = null
    private var onEnded: (() -> Unit)? = null
    private var onError: ((ExoPlaybackException) -> Unit)? = null
    private var playbackDeferred: CompletableDeferred<Unit>? = null

    init {
        player.S(this)
    }

    /**
     * Cancels the progress loop before the player calls.
     */
    fun stop(reset: Boolean = true) {
        progressJob?.cancel()
        progressJob = null
        player.d0(reset)
        player.h(false)
    }

    // Playback state 3 means the player is ready
    fun isPlaying() = player.p() && player.r() == 3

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

        // A new deferred is made on each call. f completes it at state 3 and x fails it, and both
        // then clear it.
        playbackDeferred = CompletableDeferred()

        val extractorsFactory = h3.g_2()
        val extractorFactory = o2.c_2(extractorsFactory)
        val drmSessionManagerProvider = com.google.android.exoplayer2.drm.a_2()
        val loadErrorHandlingPolicy = com.google.android.exoplayer2.upstream.a_2()
        val mediaItem = i0_2.c_2().apply { b = uri }.a()
        Objects.requireNonNull(mediaItem.b)
        val mediaSource = m_2(
            mediaItem,
            dataSourceFactory,
            extractorFactory,
            drmSessionManagerProvider.b(mediaItem),
            loadErrorHandlingPolicy,
            1048576,
            null
        )

        player.b0(s0_2(speed, 1f))
        player.h(true)
        player.f0()
        player.f0()

        player.d.a0(listOf(mediaSource), true)
        player.f()

        // Suspends until the player becomes ready or reports an error
        playbackDeferred?.await()

        // This starts only after await returns, so an error thrown by await leaves no loop. The
        // loop is a child of the caller's Job, which won't complete until the loop is cancelled.
        progressJob = CoroutineScope(currentCoroutineContext()).launch {
            while (isActive) {
                delay(this@AudioExoPlayer.progressIntervalMs.toLong())
                // A zero divisor gives NaN or Infinity here, not an exception.
                val progress = player.T().toFloat() / player.K()
                this@AudioExoPlayer.onProgress?.invoke(progress, player.K())
            }
        }
    }

    @SuppressLint("SwitchIntDef")
    override fun f(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            // ready
            3 -> {
                playbackDeferred?.complete(Unit)
                playbackDeferred = null
            }
            // ended
            4 -> {
                // Cancelled before the final report so no later tick follows it.
                progressJob?.cancel()
                progressJob = null
                onProgress?.invoke(100f, player.K())
                onEnded?.invoke()
            }
        }
    }

    override fun x(error: ExoPlaybackException) {
        playbackDeferred?.completeExceptionally(error)
        playbackDeferred = null
    }
}
