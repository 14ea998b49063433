/*
 * Settings screen fragment that wires each control in the bound layout to an action. The languages
 * row opens a password dialog, and the other buttons handle back navigation, the support popup,
 * the terms link, a tutorial reset and a logout confirmation. A logs button is added when AppPrefs
 * reports logging is on. All wiring happens in onViewCreated after the super call, once the view
 * exists. The dialog, logout and logs behaviour is handed to listener classes that receive this
 * screen or the dialog.
 */
package com.synoza.ui.settings

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.content.edit
import androidx.core.view.isVisible
import app.ui.screen.ScreenFragment
import com.google.android.material.button.MaterialButton
import com.synoza.databinding.ScreenSettingsBinding
import com.synoza.fassaha.R
import com.synoza.tinytarget.TinyTargetPrefs
import extensions.viewBinding as bindings
import app.session.AppPrefs
import app.settings.DialogCancelClickListener
import app.settings.EmptyFunction
import app.settings.ScreenshotPasswordClickListener
import app.settings.SettingsLogoutFunction
import app.settings.SettingsLogsClickListener
import app.settings.support.SupportPopup
import app.links.LinkOpener

class SettingsScreen : ScreenFragment<Unit>(R.layout.screen_settings) {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override val screenName: String = "SettingsScreen"

    override fun isUserInfoEnabled(): Boolean = true

    val binding by bindings(ScreenSettingsBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The languages row opens the admin screenshot password dialog, not a language list. A new
        // dialog is built on every tap.
        binding.languagesView.setOnClickListener {
            val adminScreenshotPasswordDialog =
                Dialog(requireContext(), R.style.MaterialBaseTheme_Light_AlertDialog).apply {
                    setContentView(R.layout.dialog_admins_screenshots_password)
                    setCancelable(true)
                }

            // OK and Cancel are looked up in the dialog's content view, so setContentView must run
            // before these lookups.
            adminScreenshotPasswordDialog.findViewById<MaterialButton>(R.id.buttonOk).setOnClickListener(
                ScreenshotPasswordClickListener(adminScreenshotPasswordDialog, this)
            )

            adminScreenshotPasswordDialog.findViewById<MaterialButton>(R.id.buttonCancel)
                .setOnClickListener(DialogCancelClickListener(adminScreenshotPasswordDialog))

            adminScreenshotPasswordDialog.show()
        }

        binding.buttonBack.setOnClickListener {
            navigateBackOrFinish()
        }

        binding.buttonSupport.setOnClickListener {
            showPopup(SupportPopup())
        }

        binding.buttonTerms.setOnClickListener {
            val url = getString(R.string.settings_link_terms_of_use)
            LinkOpener.open(
                requireActivity(),
                url,
                false,
            )
        }

        binding.buttonStartTutorial.setOnClickListener {
            // Every TinyTarget key is cleared first and then ENABLED is written as true, which
            // leaves ENABLED as the only stored value.
            TinyTargetPrefs.getPrefs().edit().clear().apply()
            TinyTargetPrefs.getPrefs().edit {
                putBoolean("ENABLED", true)
            }
            // The confirmation is shown only when errorHandler is non-null. Otherwise the reset
            // happens silently.
            errorHandler?.let {
                it.show(getString(R.string.settings_start_tutorial_alert))
            }
        }

        binding.buttonLogout.setOnClickListener {
            // Cancel is the start button and dismisses with no action. Yes runs
            // SettingsLogoutFunction for this screen.
            showDialog(
                message = getString(R.string.profile_log_out_question),
                startButtonText = getString(R.string.common_cancel),
                onDismiss = EmptyFunction,
                endButtonText = getString(R.string.common_yes),
                onPositive = SettingsLogoutFunction(
                    screen = this,
                ),
            )
        }

        // The logs button is only ever made visible here and is never hidden, so when logging is
        // off its visibility is whatever the layout sets.
        if (AppPrefs.isLogging()) {
            binding.buttonLogs.isVisible = true
            binding.buttonLogs.setOnClickListener(SettingsLogsClickListener(this))
        }
    }
}
