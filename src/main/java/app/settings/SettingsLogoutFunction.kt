/*
 * Logs the user out, then sends the settings screen's navigation controller to the launch screen
 * through the global action.
 */
package app.settings

import app.session.logout
import com.synoza.fassaha.R
import com.synoza.ui.settings.SettingsScreen

class SettingsLogoutFunction(val screen: SettingsScreen) : () -> Unit {

    override fun invoke() {
        logout()
        screen.navController.navigate(R.id.action_global_launchScreen, null)
    }

}
