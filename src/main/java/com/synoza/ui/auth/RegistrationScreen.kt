/*
 * Registration screen that collects a name and password, validates them and asks
 * RegistrationViewModel to register with the invite token and email taken from the navigation
 * arguments. onViewCreated builds the FormValidator, onDestroyView drops it, and registration()
 * runs only while it exists and passes. The submit button stays disabled during the request and is
 * re-enabled by handleApiException if registration fails. Each non-null event from the view model
 * saves the session, replaces the shared coroutine scope that sends the Firebase token, and routes
 * to subject selection or the main screen.
 */
package com.synoza.ui.auth

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.auth.CheckEmailScreenArgs
import app.ui.screen.ScreenFragment
import com.synoza.api.ApiException
import com.synoza.databinding.ScreenRegistrationBinding
import com.synoza.fassaha.R
import com.synoza.utils.extensions.getDrawableAttr
import com.synoza.utils.extensions.hideKeyboard
import app.audio.ScopeHolder
import app.audio.trySendFirebaseToken
import extensions.setOnEnterListener as setOnEditorDoneListener
import extensions.textOf as textString
import extensions.viewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import app.session.SessionHelper
import app.session.saveSession
import app.validation.FormValidator
import app.validation.NameValidator
import app.validation.PasswordMatchValidator
import app.validation.PasswordValidator

class RegistrationScreen : ScreenFragment<Unit>(R.layout.screen_registration) {

    override val screenName = "RegistrationScreen"

    private val registrationViewModel by viewModels<RegistrationViewModel>()
    private val args: CheckEmailScreenArgs by navArgs()
    private val binding by viewBinding(ScreenRegistrationBinding::bind)
    /**
     * Holds the binding's EditTexts, so it lives only between onViewCreated and onDestroyView;
     * outside that window it is null.
     */
    private var formValidator: FormValidator? = null

    private fun registration() {
        // A null validator makes this comparison false, so a missing validator and a failed
        // validation both skip the request.
        if (formValidator?.validate() == true) {
            hideKeyboard()

            binding.buttonRegistration.isEnabled = false // re-enabled in handleApiException on error

            // The email comes from the navigation arguments rather than a form field; only the
            // name and password are read from the inputs.
            registrationViewModel.registration(
                invitedToken = args.checkEmailResponse.invitedToken,
                name = binding.editName.textString(),
                email = args.email,
                password = binding.editPassword.textString(),
            )
        }
    }

    /**
     * Calls super first, then re-enables the button only for the REGISTRATION action with a
     * non-null exception; other actions match no branch and change nothing.
     */
    override suspend fun handleApiException(action: Enum<*>?, exception: ApiException?) {
        super.handleApiException(action, exception)

        when (action) {
            RegistrationViewModel.RegistrationAction.REGISTRATION -> {
                if (exception != null) {
                    binding.buttonRegistration.isEnabled = true
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        formValidator = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.layoutContent.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        binding.buttonBack.setOnClickListener { navigateBackOrFinish() }
        binding.buttonRegistration.setOnClickListener { registration() }
        // The done action on the last field submits the form just like the button.
        binding.editPasswordRepeat.setOnEditorDoneListener(action = ::registration)

        // Prefills the name from the check-email response; the user can still edit it before
        // submitting.
        binding.editName.setText(args.checkEmailResponse.name)

        // Each password field gets a PasswordMatchValidator given the other field, so the pair is
        // compared from both sides.
        formValidator = FormValidator(requireContext()).apply {
            addField(binding.editName, NameValidator(required = true))

            addField(
                binding.editPassword,
                PasswordValidator(required = true),
                PasswordMatchValidator(arrayOf<EditText>(binding.editPasswordRepeat), true),
            )

            addField(
                binding.editPasswordRepeat,
                PasswordValidator(required = true),
                PasswordMatchValidator(arrayOf<EditText>(binding.editPassword), true),
            )
        }

        binding.imageLogo.load(getDrawableAttr(R.drawable.company_logo))
        binding.textSubtitle.isVisible = false

        // launchWhenStarted runs the collection only while the view lifecycle is at least STARTED.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            registrationViewModel.events.filterNotNull().collect {
                val registrationResponse = it.data

                saveSession(registrationResponse)

                // Cancels the previous shared scope so its jobs stop before the new one replaces
                // it; SupervisorJob keeps one failing child from cancelling the rest.
                ScopeHolder.scope?.cancel()
                ScopeHolder.scope = CoroutineScope(SupervisorJob() + Dispatchers.Main).apply {
                    launch { trySendFirebaseToken(null) }
                }

                // -1 means no subject has been selected yet
                if (registrationResponse.subjectId == -1) {
                    navController.navigate(R.id.action_registrationScreen_to_selectSubjectScreen, null)
                } else {
                    // SessionHelper is started only on the path to the main screen, not before
                    // subject selection.
                    SessionHelper.start()

                    navController.navigate(R.id.action_global_mainScreen, null)
                }

                it.consume()
            }
        }

        collectActionViewModel(registrationViewModel)
    }
}
