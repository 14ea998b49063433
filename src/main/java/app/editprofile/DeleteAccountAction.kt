/*
 * Runs account deletion as a callable action in the screen's fragment scope; an ApiException is
 * shown and ends the action, so logout and navigation happen only after deletion succeeds.
 */
package app.editprofile

import com.synoza.fassaha.R
import com.synoza.ui.edit_profile.EditProfileScreen
import app.session.logout
import com.synoza.api.ApiException
import ui.helpers.launchInFragmentScope

internal class DeleteAccountAction (
    private val screen: EditProfileScreen
) : () -> Unit {

    override fun invoke() {
        screen.launchInFragmentScope {
            try {
                DeleteAccountCoroutine(screen.viewModel).invoke()
            } catch (e: ApiException) {
                // The account stays, and so does the session: the screen shows why.
                screen.showApiException(e)
                return@launchInFragmentScope
            }
            // Reached only when deletion returned normally; logout comes before navigating to the
            // launch screen.
            logout()
            screen.navController.navigate(R.id.action_global_launchScreen)
        }
    }
}
