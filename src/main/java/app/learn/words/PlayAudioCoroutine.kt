/*
 * Plays the audio at url with the fragment's audio player and mirrors playback on the audio
 * indicator. Reported progress is scaled by 100 into the indicator, and both the end and error
 * callbacks hide the indicator quickly; the error callback also shows a snackbar.
 */
package app.learn.words

import android.net.Uri
import com.synoza.fassaha.R
import app.views.updateIndicator
import kotlin.math.roundToInt
import com.synoza.utils.extensions.showSnackbarDefaultDuration

class PlayAudioCoroutine(
    private val fragment: TabWordsFragment,
    private val url: String ) {

    suspend operator fun invoke() {
        // A failure in playback or in the indicator update shows the same error message
        try {
            // If audioPlayer is null, the play call is skipped and the indicator hide below still
            // runs. Progress is multiplied by 100 and rounded, so 0.376 becomes 38.
            fragment.audioPlayer?.play(
                Uri.parse(url), onProgress = { progress, _ ->
                    val roundedProgress = (progress * 100).roundToInt()
                    fragment.binding.indicatorAudio.progress = roundedProgress
                },
                onEnded = {
                    fragment.binding.indicatorAudio.updateIndicator(
                        fragment.audioIconPlayingColor,
                        show = false,
                        duration = 0.2f
                    )
                },
                onError = {
                    fragment.binding.indicatorAudio.updateIndicator(
                        fragment.audioIconPlayingColor,
                        show = false,
                        duration = 0.2f
                    )
                    fragment.showSnackbarDefaultDuration(R.string.error_play_audio)
                }
            )

            // Runs once play returns, hiding the indicator with duration 1f rather than the 0.2f
            // used in the callbacks.
            fragment.binding.indicatorAudio.updateIndicator(
                fragment.audioIconPlayingColor,
                show = false,
                duration = 1f
            )
        } catch (e: Exception) {
            fragment.showSnackbarDefaultDuration(R.string.error_play_audio)
        }
    }
}
