/*
 * Checks the text in the dialog's password field against a fixed string. On a match it saves
 * screenshots_enabled as true in AppPrefs, shows a confirmation toast and cancels the dialog. On a
 * mismatch it shows an invalid-password toast and leaves the dialog open for another attempt.
 */
package app.settings

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.edit
import app.session.AppPrefs
import com.synoza.fassaha.R
import com.synoza.ui.settings.SettingsScreen

class ScreenshotPasswordClickListener(val dialog: Dialog, val screen: SettingsScreen) :
    View.OnClickListener {

    override fun onClick(v: View) {
        val password = dialog.findViewById<EditText>(R.id.editTextPassword).text.toString()
        if (password == "PASSWORD_PLACEHOLDER") {
            AppPrefs.prefs.edit {
                putBoolean("screenshots_enabled", true)
            }
            Toast.makeText(screen.requireContext(), R.string.settings_screenshots_enabled, Toast.LENGTH_LONG).show()
            dialog.cancel()
        } else {
            Toast.makeText(screen.requireContext(), R.string.settings_invalid_password, Toast.LENGTH_LONG).show()
        }
    }

}
