/*
 * Records microphone audio to a file with MediaRecorder and reports elapsed time while recording.
 * start configures and starts the recorder, then launches a polling loop that reports milliseconds
 * since the loop began. stop cancels that loop, which sends one last reading, and stops the
 * recorder. Errors from the recorder reach the onError callback set by the latest start.
 */
package app.audio

import android.media.MediaRecorder
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AudioRecorder : MediaRecorder.OnErrorListener {
    val recorder = MediaRecorder()

    private var recording = false
    private var progressJob: Job? = null
    private var progressIntervalMs = 0
    private var onProgress: ((Long) -> Unit)? = null
    private var onError: (() -> Unit)? = null

    init {
        recorder.setOnErrorListener(this)
    }

    suspend fun start(
        file: File,
        progressIntervalMs: Int = 33,
        onProgress: ((Long) -> Unit)? = null,
        onError: (() -> Unit)? = null
    ) {
        this.progressIntervalMs = progressIntervalMs
        this.onProgress = onProgress
        this.onError = onError
        // MediaRecorder needs this order: source before format, format before encoder and output
        // file, and prepare before start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        recorder.setAudioEncodingBitRate(128_000)
        recorder.setAudioSamplingRate(44_100)
        recorder.setOutputFile(file.absolutePath)
        recorder.prepare()
        recorder.start()
        recording = true

        progressJob?.cancel()
        // As a child of the caller's job, the loop stops with the caller, and the caller's scope
        // waits on it until stop.
        progressJob = CoroutineScope(currentCoroutineContext()).launch {
            val startMs = System.currentTimeMillis()
            try {
                while (isActive) {
                    delay(this@AudioRecorder.progressIntervalMs.toLong())
                    this@AudioRecorder.onProgress?.invoke(System.currentTimeMillis() - startMs)
                }
            } catch (handled: CancellationException) {
                this@AudioRecorder.onProgress?.invoke(System.currentTimeMillis() - startMs)
            }
        }
    }

    fun stop() {
        // Makes repeated stop calls, or stop before start, do nothing.
        if (!recording) return
        progressJob?.cancel()
        progressJob = null
        recorder.stop()
        recording = false
    }

    override fun onError(mr: MediaRecorder, what: Int, extra: Int) {
        onError?.invoke()
    }
}
