/*
 * Uploads the given file under "users", then patches the user info so its photo holds the upload's
 * original name and path. invoke launches both steps in one coroutine on the given scope, so the
 * patch starts only after the upload returns.
 */
package app.editprofile

import app.api.retrofit
import com.synoza.models.UploadApiFile
import com.synoza.api.requests.UserInfoEditRequest
import com.synoza.ui.edit_profile.EditProfileScreenViewModel
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UploadProfilePhotoCoroutine(private val scope: CoroutineScope, private val viewModel: EditProfileScreenViewModel, private val file: File) {
    operator fun invoke() = scope.launch {
        // This local file shadows the constructor's File, so below it the name means the upload
        // result.
        val file = viewModel.uploadFile("users", file)
        retrofit {
            viewModel.api.patchUserInfo(
                UserInfoEditRequest(
                    photo = UploadApiFile(
                        name = file.originalname,
                        path = file.path
                    ),
                    fieldsToBePublic = viewModel.data.value?.userInfo?.fieldsToBePublic!!
                )
            )
        }
    }
}
