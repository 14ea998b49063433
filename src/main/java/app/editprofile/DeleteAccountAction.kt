package app.editprofile

import com.synoza.fassaha.R
import com.synoza.ui.edit_profile.EditProfileScreen
import app.session.logout

internal class DeleteAccountAction (
    private val screen: EditProfileScreen
) : () -> Unit {

    override fun invoke() {
        screen.launchInFragmentScope {
            // Logout and navigation run only after deleteAccount returns; if it throws, neither
            // runs.
            screen.viewModel.deleteAccount()
            logout()
            screen.navController.navigate(R.id.action_global_launchScreen)
        }
    }
}
