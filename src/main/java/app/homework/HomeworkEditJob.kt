/*
 * Edits a homework from the edit screen: each saved photo becomes an UploadApiFile, either by
 * uploading its local file or by reusing its stored url, and the files are then sent with the
 * title and description as a HomeworkPatch. The loading state starts before the work and is closed
 * on success and on ApiException.
 */
package app.homework

import app.api.retrofit
import com.synoza.api.ApiException
import com.synoza.models.UploadApiFile
import com.synoza.models.learn.homeworks.HomeworkPatch
import com.synoza.ui.homework.HomeworkEditFragment
import com.synoza.ui.homework.HomeworkScreenViewModel

suspend fun HomeworkScreenViewModel.editHomework(
    exerciseItems: List<HomeworkEditFragment.SavedPhoto>,
    attachment: HomeworkEditFragment.SavedPhoto?,
    title: String, description: String
) {
    val action = HomeworkScreenViewModel.HomeworkScreenAction.EDIT_HOMEWORK
    clearError(action)
    val onFinish = loadingStart(action)
    try {
        // Local files are uploaded first; already uploaded ones are reused by url
        val exercisesUpload = exerciseItems.mapNotNull { item ->
            item.file?.let { uploadFile("exercises", it).let {
                UploadApiFile(it.originalname, it.path)
            } }
                ?: item.url?.let { UploadApiFile(it.name, it.path) }

        }.toMutableList()

        // A null attachment, or one with neither a file nor a url, sends a null attachment in the
        // patch.
        val attachmentUpload = attachment?.let {
                savedPhoto -> savedPhoto.file?.let {
            uploadFile("exercises", it).let { file -> UploadApiFile(file.originalname, file.path) }
        }?:savedPhoto.url?.let {UploadApiFile(it.name ,it.path)  }
        }

        retrofit {
            api.updateHomework(homeworkId, HomeworkPatch(title, attachmentUpload,
                exercisesUpload , description), true)
        }

        onFinish()
        // The reload signal is emitted only after the patch call returns without an ApiException.
        reloadSignal.emit(Unit)
    } catch (exception: ApiException) {
        // Loading is closed before the error is emitted, as on the success path.
        onFinish()
        emitException(action, exception)
    }
}
