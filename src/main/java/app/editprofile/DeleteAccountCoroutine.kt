/*
 * Calls the view model's api to delete user info, with the call run inside the retrofit wrapper.
 */
package app.editprofile

import app.api.retrofit
import com.synoza.ui.edit_profile.EditProfileScreenViewModel

class DeleteAccountCoroutine (private val viewModel: EditProfileScreenViewModel){
    suspend fun invoke() {
        retrofit {
            viewModel.api.deleteUserInfo()
        }
    }
}
