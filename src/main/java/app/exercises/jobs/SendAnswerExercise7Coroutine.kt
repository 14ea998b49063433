/*
 * Sends the answer for an exercise. Each photo and the optional homework item is uploaded from its
 * local file or reused from its url, and the exercise is then updated with the file list and both
 * messages. On success a confirmation event is sent and the response is emitted with the data; an
 * ApiException is emitted instead.
 */
package app.exercises.jobs

import app.api.retrofit
import com.synoza.api.ApiException
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.fassaha.R
import com.synoza.models.UploadApiFile
import com.synoza.models.learn.exercises.Exercise7PatchPayload
import com.synoza.ui.homework.HomeworkEditFragment
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel.Request as Action
import app.session.ResourceIdEvent

suspend fun TabExercisesViewModel.sendAnswerExercise7CoroutineSingle(
    photos: List<HomeworkEditFragment.SavedPhoto>,
    homework: HomeworkEditFragment.SavedPhoto?,
    message: String,
    message_end: String,
    data: TabExercisesViewModel.Data
) {
    // stopWaiting, returned by loadingStart, is called on both the success path and the
    // ApiException path so that the loading state always ends.
    Action.SEND_ANSWER.apply {
        clearError()
        val stopWaiting = loadingStart()
        try {
            val gallery = mutableListOf<UploadApiFile>()
            photos.forEach {
                // A photo with a local file is uploaded, and its url is used only when file is
                // null; a photo with neither adds nothing to gallery.
                it.file?.also { bitmap ->
                    val file = uploadFile("exercises", bitmap)
                    gallery.add(UploadApiFile(file.originalname, file.path))
                } ?: it.url?.also { file ->
                    gallery.add(UploadApiFile(file.name, file.path))
                }
            }
            // Null when homework is null or has neither a file nor a url, and passed as is into
            // the payload.
            val videoHomework = homework?.let {
                it.file?.let { bitmap ->
                    val file = uploadFile("exercises", bitmap)
                    UploadApiFile(file.originalname, file.path)
                } ?: it.url?.let { file ->
                    UploadApiFile(file.name, file.path)
                }
            }
            // currentExerciseId must be set before this call; a null here throws, and the catch
            // below does not handle that exception.
            val exerciseRequest = retrofit {
                api.updateExercise(
                    currentExerciseId.get()!!.toInt(),
                    deckId,
                    ResourceSendRequest(
                        true,
                        false,
                        1,
                        Exercise7PatchPayload(
                            message,
                            videoHomework,
                            gallery,
                            message_end
                        )
                    )
                )
            }
            events.send(ResourceIdEvent.ResourceIdCorrectEvent(R.string.exercises_snack_homework_sent))
            stopWaiting()
            // The returned exercise replaces exerciseResponse in a copy of data.
            emitDataWithTime(data.copy(exerciseResponse = exerciseRequest))
        } catch (e: ApiException) {
            stopWaiting()
            emitException(e)
        }
    }
}

/** Sends a homework exercise's answer: its photos and audio are uploaded, then the answer goes with them. */
suspend fun SendAnswerExercise7Coroutine(
    viewModel: TabExercisesViewModel,
    photos: List<HomeworkEditFragment.SavedPhoto>,
    audio: HomeworkEditFragment.SavedPhoto?,
    text: String,
    codeToApprove: String,
    data: TabExercisesViewModel.Data
) = viewModel.sendAnswerExercise7CoroutineSingle(photos, audio, text, codeToApprove, data)
