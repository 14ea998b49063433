/*
 * Shows a password-reset form that sends a new password, together with the token from the
 * navigation arguments, once both password fields pass validation. Submitting disables the button
 * and asks the view model to change the password. The button is enabled again only when
 * handleApiException receives an exception for the PASSWORD_RESET action. Non-null events from the
 * view model, collected while the view is started, call logout, show a success message and clear
 * both fields. The validator is created in onViewCreated and dropped in onDestroyView.
 */
package com.synoza.ui.auth

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.auth.PasswordResetArgs
import app.ui.screen.ScreenFragment
import com.synoza.api.ApiException
import com.synoza.fassaha.R
import extensions.setOnEnterListener as onImeDone
import extensions.textOf
import extensions.viewBinding
import app.session.logout
import kotlinx.coroutines.flow.filterNotNull
import app.validation.FormValidator
import app.validation.PasswordMatchValidator
import app.validation.PasswordValidator

class PasswordResetScreen : ScreenFragment<Unit>(R.layout.screen_password_reset) {
    override val screenName: String = "PasswordResetScreen"

    val resetPasswordViewModel by viewModels<ResetPasswordViewModel>()

    val binding by viewBinding(PasswordResetBinder)

    private val navArgs by navArgs<PasswordResetArgs>()

    /**
     * This is null before onViewCreated and after onDestroyView, and passwordReset then returns
     * without sending anything.
     */
    private var formValidator: FormValidator? = null

    private fun passwordReset() {
        // Nothing is sent until both fields pass their validators.
        if (formValidator?.validate() != true) return
        with(binding) {
            // The button stays disabled until a failure for this action reaches
            // handleApiException, so a second tap cannot send the request again.
            buttonPasswordReset.isEnabled = false
            resetPasswordViewModel.changePassword(navArgs.token, editPassword.textOf())
        }
    }

    override fun navigateBackOrFinish() {
        // Back goes to the launch screen through a global action instead of popping this screen.
        navController.navigate(R.id.action_global_launchScreen, null)
    }

    override suspend fun handleApiException(action: Enum<*>?, exception: ApiException?) {
        super.handleApiException(action, exception)
        if (action == ResetPasswordViewModel.ResetPasswordAction.PASSWORD_RESET && exception != null) {
            binding.buttonPasswordReset.isEnabled = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The validator holds the destroyed binding's fields.
        formValidator = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            layoutContent.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            buttonBack.setOnClickListener { navigateBackOrFinish() }
            buttonPasswordReset.setOnClickListener { passwordReset() }
            editPasswordRepeat.onImeDone { passwordReset() }
            val validator = FormValidator(requireContext())
            // Each field must hold a valid password and is checked against the other field, so
            // both must match.
            validator.addField(editPassword, PasswordValidator(true), PasswordMatchValidator(arrayOf<EditText>(editPasswordRepeat), true))
            validator.addField(editPasswordRepeat, PasswordValidator(true), PasswordMatchValidator(arrayOf<EditText>(editPassword), true))
            formValidator = validator
            textPoweredBy.visibility = View.GONE
            imageLogo.visibility = View.GONE
            // The subtitle is hidden only when it has no text.
            if (textCompanyLogoSubtitle.text.isEmpty()) textCompanyLogoSubtitle.visibility = View.GONE
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                // Null events are filtered out, and each handled event is consumed afterwards.
                resetPasswordViewModel.events.filterNotNull().collect {
                    logout()
                    errorHandler?.show(getString(R.string.password_reset_change_success))
                    editPassword.setText("")
                    editPasswordRepeat.setText("")
                    it.consume()
                }
            }
            collectActionViewModel(resetPasswordViewModel)
        }
    }
}
