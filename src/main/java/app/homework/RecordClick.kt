/*
 * Drives the homework audio control as a state machine over the fragment's recordState, where each
 * click moves one step: IDLE asks for microphone permission or starts recording, RECORDING stops
 * and keeps the file, PAUSED plays it back, and PLAYING stops playback. The fragment holds all
 * shared state: audioRecorder, recordAudioFile, player, recordedMillis and the binding views that
 * show progress. Playback runs in a coroutine on the fragment, and its end or error callbacks
 * return the state to PAUSED.
 */
package app.homework

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import app.audio.AudioExoPlayer
import com.google.android.exoplayer2.C
import com.synoza.fassaha.R
import com.synoza.ui.homework.HomeworkEditFragment
import com.synoza.utils.extensions.findHostFragment
import com.synoza.utils.extensions.showSnackbarDefaultDuration
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class RecordClick(val fragment: HomeworkEditFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        when (fragment.recordState) {
            RecordState.IDLE -> {
                // Verificar permiso antes de grabar
                if (ContextCompat.checkSelfPermission(
                        fragment.requireContext(),
                        Manifest.permission.RECORD_AUDIO
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Only reached when RECORD_AUDIO is already granted; the two denial branches
                    // below only ask for the permission and do not start recording themselves.
                    fragment.startRecording()
                } else if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                    // El usuario ya negó — informar que se necesita para grabar
                    fragment.findHostFragment().showDialog(
                        message = fragment.getString(R.string.homework_permission_record_audio_rationale),
                        cancelButtonText = fragment.getString(R.string.common_cancel),
                        positiveButtonText = fragment.getString(R.string.common_grant_permission),
                        positiveCallback = {
                            fragment.requestRecordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                        }
                    )
                } else {
                    // Pedir permiso
                    fragment.requestRecordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                }
            }
            // Stopping stores the recorded file and moves to PAUSED, so the next click plays it
            // back instead of recording again; updateSubmitButton runs after the file is set.
            RecordState.RECORDING -> {
                fragment.audioRecorder?.stop()
                fragment.recordAudioFile = fragment.audioRecordFile()
                fragment.recordState = RecordState.PAUSED
                fragment.updateSubmitButton()
            }
            RecordState.PAUSED -> {
                // The player is created lazily on first playback and reused for later plays and
                // stops.
                if (fragment.player == null) {
                    fragment.player = AudioExoPlayer(
                        fragment.requireContext())
                }

                fragment.launch {
                    // Play the local recording, or the uploaded audio if nothing was recorded
                    try {
                        val recordFile = fragment.recordAudioFile
                        val uri = if (recordFile == null) {
                            // With no local recording and no uploaded audio url, the coroutine
                            // returns here and the state stays PAUSED.
                            val url = fragment.screenData.homework?.userData?.audio?.url ?: return@launch
                            Uri.parse(url)
                        } else {
                            Uri.fromFile(recordFile)
                        }
                        fragment.player?.play(uri, onProgress = { progress, duration ->
                            fragment.binding.audioProgress.progress = (progress * 100).roundToInt()
                            fragment.binding.audioCurrentTime.text = "${formatTime((duration * progress).roundToLong())} / "

                            if (fragment.recordedMillis == 0L && duration != C.TIME_UNSET) {
                                // Filled only while recordedMillis is still 0 and the duration is
                                // known rather than C.TIME_UNSET, so the total label is written
                                // once; e.g. progress 0.25 of an 8000 ms clip shows 2000 ms and a
                                // bar at 25.
                                fragment.recordedMillis = duration
                                fragment.binding.audioDuration.text = formatTime(duration)
                            }
                        }, onEnded = {
                            fragment.recordState = RecordState.PAUSED
                        }, onError = {
                            fragment.recordState = RecordState.PAUSED
                            fragment.showSnackbarDefaultDuration(R.string.error_play_audio)
                        })

                        fragment.binding.audioCurrentTime.text = "${formatTime(0)} / "
                        // PLAYING is set only after play returns without throwing; onEnded and
                        // onError later move it back to PAUSED.
                        fragment.recordState = RecordState.PLAYING
                    } catch (ignored: Exception) {
                        // Any exception while parsing the uri or starting playback leaves the
                        // state PAUSED and only shows an error message.
                        fragment.showSnackbarDefaultDuration(R.string.error_play_audio)
                    }
                }
            }
            // Returning to PAUSED keeps the recording available, so the next click replays it.
            RecordState.PLAYING -> {
                fragment.player?.stop()
                fragment.recordState = RecordState.PAUSED
            }
        }
    }
}
