/*
 * Gathers the answer according to the screen's answer type and passes it to the parent fragment's
 * SendAnswer.onSubmit together with the photos and the comment text. The parent must implement
 * SendAnswer or the cast fails.
 */
package app.homework

import android.view.View
import com.synoza.ui.homework.HomeworkEditFragment
import com.synoza.utils.extensions.hideKeyboard

class SubmitAnswerClick(val fragment: HomeworkEditFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        when (fragment.screenData.answerType) {
            AnswerType.TEXT -> {
                fragment.hideKeyboard()

                // Text answers are trimmed and sent with no audio, while the comment is passed
                // untrimmed.
                val text = fragment.binding.answerInput.text.toString().trim()
                (fragment.parentFragment as HomeworkEditFragment.SendAnswer).onSubmit(text, null, fragment.photos, fragment.binding.commentInput.text.toString())
            }
            // Audio is sent as a SavedPhoto holding the local recording, which is null if nothing
            // was recorded, together with any already uploaded audio.
            AnswerType.AUDIO -> {
                // Playback is stopped and the state set back to PAUSED before the answer is handed
                // on.
                if (fragment.recordState == RecordState.PLAYING) {
                    fragment.player?.stop()
                    fragment.recordState = RecordState.PAUSED
                }

                (fragment.parentFragment as HomeworkEditFragment.SendAnswer).onSubmit(
                    null,
                    HomeworkEditFragment.SavedPhoto(
                        fragment.recordAudioFile,
                        fragment.screenData.homework?.userData?.audio
                    ),
                    fragment.photos,
                    fragment.binding.commentInput.text.toString()
                )
            }
        }
    }
}
