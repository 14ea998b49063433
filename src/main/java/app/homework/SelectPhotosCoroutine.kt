/*
 * Copies and compresses the picked images one after another on the IO dispatcher, then adds each
 * successful file as a photo view with a fade and refreshes the photo controls.
 */
package app.homework

import android.net.Uri
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.synoza.ui.homework.HomeworkEditFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun selectPhotos(list: List<Uri>, fragment: HomeworkEditFragment) {
    val maxPhotos = fragment.maxPhotos
    // takeLast keeps the most recent picks that still fit: with maxPhotos 5, 3 photos present and
    // 4 picked, only the last 2 are processed.
    val fileList = list
        // Select maximum number of photos such that the student can add the photo
        .takeLast(maxPhotos - fragment.photos.size)
        .map { uri ->
            withContext(Dispatchers.IO) {
                try {
                    val file = fragment.copyUriToFile(uri)
                    fragment.compressPhoto(file)
                    file
                } catch (ignored: Exception) {
                    // A uri that fails to copy or compress becomes null and is skipped below, so
                    // one bad image does not stop the rest.
                    null
                }
            }
        }
    // The delayed transition fades in every view added in the loop below as one animation.
    TransitionManager.beginDelayedTransition(
        fragment.binding.contentLayout,
        Fade().setDuration(200)
    )
    fileList.forEach {
        if (it != null) {
            fragment.addPhotoView(
                HomeworkEditFragment.SavedPhoto(
                    file = it,
                    cloudAudio = null
                )
            )
        }
    }
    fragment.updatePhotoControls()
}
