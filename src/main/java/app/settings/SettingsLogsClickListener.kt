/*
 * Navigates from the settings screen to the logs screen whenever the attached view is clicked.
 */
package app.settings

import android.view.View
import com.synoza.fassaha.R
import com.synoza.ui.settings.SettingsScreen

class SettingsLogsClickListener(val screen: SettingsScreen) : View.OnClickListener {

    override fun onClick(v: View) {
        screen.navController.navigate(R.id.action_settingsScreen_to_logsScreen, null)
    }

}
