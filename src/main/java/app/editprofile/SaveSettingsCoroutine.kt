/*
 * Patches user info through the screen's repository while progress is shown, then saves the
 * returned session; an ApiException is caught and shown on the screen.
 */
package app.editprofile

import app.api.retrofit
import app.session.saveSession
import com.synoza.api.ApiException
import com.synoza.api.requests.UserInfoEditRequest
import com.synoza.ui.edit_profile.PrivacySettingsScreen

class SaveSettingsCoroutine (private val screen: PrivacySettingsScreen, private val request: UserInfoEditRequest){
    suspend operator fun invoke() = try {
        val session = screen.loadWithProgressDeprecated {
            retrofit {
                screen.userRepository.patchUserInfo(request)
            }
        }
        // This line runs only when the patch returned without an ApiException.
        saveSession(session)
    } catch (e: ApiException) {
        screen.showApiException(e)
    }
}
