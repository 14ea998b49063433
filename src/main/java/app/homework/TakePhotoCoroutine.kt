/*
 * Compresses a captured photo file on the IO dispatcher and, only if that succeeds, adds it as a
 * photo view with a fade and refreshes the photo controls.
 */
package app.homework

import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.synoza.ui.homework.HomeworkEditFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun takePhoto(fragment: HomeworkEditFragment, photoFile: File) {
    try {
        withContext(Dispatchers.IO) {
            fragment.compressPhoto(photoFile)
        }
    } catch (ignored: Exception) {
        // If compression failed do not show view
        return
    }

    // Errors here are swallowed, so a failure while adding the view leaves the file compressed but
    // not shown.
    try {
        TransitionManager.beginDelayedTransition(
            fragment.binding.contentLayout,
            Fade().setDuration(200)
        )
        fragment.addPhotoView(
            HomeworkEditFragment.SavedPhoto(
                file = photoFile,
                cloudAudio = null
            )
        )
        fragment.updatePhotoControls()
    } catch (ignored: Exception) {
        // Errors while showing the photo are ignored
    }
}
