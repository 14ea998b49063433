/*
 * Shows a user's name, phone, email and social link, all passed in as fragment arguments, with a
 * checkbox beside each of the last three that hides it. On save, the checkbox states are turned
 * into public or hidden flags and sent as an edit request. The screen then closes without waiting
 * for the request to finish. The arguments are read once, when the view is created, and the
 * checkboxes are read only at the moment of the click.
 */
package com.synoza.ui.edit_profile

import android.os.Bundle
import android.view.View
import extensions.viewBinding
import com.synoza.api.requests.UserInfoEditRequest
import app.binding.ScreenPrivacySettingsBinding
import com.synoza.fassaha.R
import com.synoza.models.FieldsToBePublic
import app.editprofile.SaveSettingsCoroutine
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.ui.screen.ScreenFragment

class PrivacySettingsScreen : ScreenFragment<Unit>(R.layout.screen_privacy_settings) {

    private val binding: ScreenPrivacySettingsBinding by viewBinding(ScreenPrivacySettingsBinding::bind)

    companion object {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A key missing from the arguments gives null here, so that view shows no text.
        val name = arguments?.getString("ARG_NAME_TEXT")
        val phone = arguments?.getString("ARG_PHONE_TEXT")
        val email = arguments?.getString("ARG_EMAIL_TEXT")
        val social = arguments?.getString("ARG_SOCIAL_TEXT")
        // The true fallback applies only when there is no arguments Bundle at all; a Bundle
        // without the key returns false, so that field starts out hidden.
        val phonePublic = arguments?.getBoolean("ARG_PHONE_PUBLIC") ?: true
        val emailPublic = arguments?.getBoolean("ARG_EMAIL_PUBLIC") ?: true
        val socialPublic = arguments?.getBoolean("ARG_SOCIAL_PUBLIC") ?: true

        with(binding) {
            userName.text = name
            textPhone.text = phone
            textEmail.text = email
            textSocial.text = social

            // A checked box hides the field, so it is the inverse of "public"
            checkBoxHidePhone.isChecked = !phonePublic
            checkBoxHideEmail.isChecked = !emailPublic
            checkBoxHideSocial.isChecked = !socialPublic

            buttonSaveSettings.setOnClickListener(SaveClickListener(this, this@PrivacySettingsScreen))

            buttonBack.setOnClickListener {
                navigateBackOrFinish()
            }
        }
    }

    /**
     * Holds the binding and the fragment so that it can read the checkbox states at click time and
     * close the screen.
     */
    private class SaveClickListener(
        private val binding: ScreenPrivacySettingsBinding,
        private val screen: PrivacySettingsScreen
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            val phonePublic = !binding.checkBoxHidePhone.isChecked
            val emailPublic = !binding.checkBoxHideEmail.isChecked
            val socialPublic = !binding.checkBoxHideSocial.isChecked

            // The social checkbox controls the personalLink flag.
            val fieldsToBePublic = FieldsToBePublic(
                email = emailPublic,
                phone = phonePublic,
                personalLink = socialPublic
            )

            val uir = UserInfoEditRequest(fieldsToBePublic = fieldsToBePublic)

            // In the activity's scope: the screen closes at once, and its own scopes with it.
            screen.requireActivity().lifecycleScope.launch { SaveSettingsCoroutine(screen, uir)() }

            // This runs right after the launch, before the save finishes, so any failure of the
            // save is not shown on this screen.
            screen.navigateBackOrFinish()

        }

    }
}
