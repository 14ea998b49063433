/*
 * Sends a profile patch and, on success, saves the returned session, updates the view and shows a
 * success message for each field the request carried, rebuilds the cached user info and calls
 * showEditSection(0). A null request field means that field is unchanged. An ApiException from any
 * step is shown on the screen and the rest is skipped.
 */
package app.editprofile

import android.widget.TextView
import app.api.retrofit
import app.session.saveSession
import com.synoza.api.ApiException
import com.synoza.api.requests.UserInfoEditRequest
import com.synoza.fassaha.R
import com.synoza.models.UserInfo
import com.synoza.ui.edit_profile.EditProfileScreen
import com.synoza.ui.edit_profile.EditProfileScreenViewModel

internal suspend fun EditProfileScreen.saveProfile(
    request: UserInfoEditRequest,
    initialUserInfo: UserInfo
) {
    try {
        // The patch result is saved as the session before any view is touched, so a failed patch
        // leaves the views as they were.
        val session = loadWithProgressDeprecated {
            retrofit {
                userRepository.patchUserInfo(request)
            }
        }
        saveSession(session)

        request.name?.let {
            requireView().findViewById<TextView>(R.id.textName)
                .text = it
            errorHandler?.show(getString(R.string.edit_profile_success_name))
        }
        request.email?.let {
            requireView().findViewById<TextView>(R.id.textEmail)
                .text = it
            errorHandler?.show(getString(R.string.edit_profile_success_email))
        }

        // The password is never displayed, so only a message is shown for it.
        if (request.newPassword != null) {
            errorHandler?.show(getString(R.string.edit_profile_success_password))
        }

        // An empty phone shows the hint text instead of a blank; for example, phone "" displays
        // edit_hint_phone.
        request.phone?.let {
            requireView().findViewById<TextView>(R.id.textPhone)
                .text = it.ifEmpty { getString(R.string.edit_hint_phone) }
            errorHandler?.show(getString(R.string.edit_profile_success_phone))
        }
        request.personalLink?.let {
            requireView().findViewById<TextView>(R.id.textSocial)
                .text = it.ifEmpty { getString(R.string.edit_hint_social) }
            errorHandler?.show(getString(R.string.edit_profile_success_social))
        }

        (data as EditProfileScreenViewModel.Data?)?.let {
            // Built from initialUserInfo, so a request carrying only a name keeps the original
            // email, phone, aboutMe and link.
            it.userInfo = initialUserInfo.copy(
                userName = request.name ?: initialUserInfo.userName,
                userEmail = request.email ?: initialUserInfo.userEmail,
                userPhone = request.phone ?: initialUserInfo.userPhone,
                aboutMe = request.aboutMe ?: initialUserInfo.aboutMe,
                personalLink = request.personalLink ?: initialUserInfo.personalLink,
            )
        }

        // Called only after success, so on failure the typed passwords are left in place.
        clearPasswordFields()

        showEditSection(0)
    } catch (e: ApiException) {
        showApiException(e)
    }

}
