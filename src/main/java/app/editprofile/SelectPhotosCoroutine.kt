/*
 * Copies each picked image to a file and downscales and rotates it on the IO dispatcher. Then,
 * back on the calling context, it shows and uploads each file that succeeded. A failing image
 * becomes null and is skipped. An ApiException stops the remaining uploads and is shown.
 */
package app.editprofile

import android.net.Uri
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.TransitionManager
import com.synoza.api.ApiException
import com.synoza.fassaha.R
import com.synoza.ui.edit_profile.EditProfileScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun EditProfileScreen.selectPhotos(uris: List<Uri>) {
    val files = mutableListOf<File?>()
    // Each URI is saved and resized.
    for (uri in uris) {
        val file = withContext(Dispatchers.IO) {
            try {
                saveImageFromUri(uri).also {
                    downscaleAndRotate(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Adding null keeps one entry per URI.
                null
            }
        }
        files.add(file)
    }

    val rootView = requireView().findViewById<ConstraintLayout>(R.id.layoutContent)
    // Layout changes in layoutContent after this call are animated over 200 ms.
    TransitionManager.beginDelayedTransition(rootView, f1.a_2().apply { duration = 200 })
    try {
        for (file in files) {
            if (file != null) {
                loadProfileImage(file)
                viewModel.uploadProfilePhoto(file)
            }
        }
    } catch (e: ApiException) {
        showApiException(e)
        e.printStackTrace()
    }
}
