/*
 * Handles sign-in for an email passed in the navigation arguments: the typed password is validated
 * and the view model's login runs, with the button disabled until an outcome arrives. On a
 * non-null login state it saves the session and replaces the shared scope in ScopeHolder with a
 * new main scope that tries to send the Firebase token. It then navigates to subject selection or
 * the main screen and consumes the event. API errors for the LOGIN action re-enable the button.
 */
package com.synoza.ui.auth

import android.animation.LayoutTransition
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.navArgs
import app.ui.screen.ScreenFragment
import com.synoza.api.ApiException
import com.synoza.fassaha.R
import com.synoza.models.Company
import com.synoza.utils.extensions.getDrawableAttr
import com.synoza.utils.extensions.hideKeyboard
import app.audio.ScopeHolder
import app.audio.trySendFirebaseToken
import app.auth.login
import databinding.ScreenLoginBinding
import extensions.setOnEnterListener
import extensions.textOf
import extensions.viewBinding
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import navigation.LoginScreenArgs
import app.session.SessionHelper
import app.session.saveSession
import app.validation.FormValidator
import app.validation.PasswordValidator
import java.io.Serializable

class LoginScreen : ScreenFragment<Unit>(R.layout.screen_login) {

    private val tag = "LoginScreen"
    private val loginViewModel: LoginViewModel by viewModels()
    private val binding by viewBinding(ScreenLoginBinding::bind)
    private val args: LoginScreenArgs by navArgs()
    /**
     * Created in onViewCreated and cleared in onDestroyView, so login() does nothing while no view
     * exists.
     */
    private var validator: FormValidator? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Animates size and position changes of children inside the content layout, not only views
        // being added or removed.
        binding.layoutContent.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        binding.buttonBack.setOnClickListener {
            navigateBackOrFinish()
        }

        binding.buttonLogin.setOnClickListener {
            login()
        }

        binding.editPassword.setOnEnterListener {
            login()
        }

        validator = FormValidator(requireContext()).apply {
            addField(binding.editPassword, PasswordValidator(true))
        }

        binding.buttonPasswordReset.setOnClickListener {
            val navController = navController
            val email = args.email
            val company = args.company
            val bundle = Bundle()
            bundle.putString("email", email)
            // The checks are on the Company class, so every click takes the same branch. The
            // company goes under "company" as Parcelable if possible, else as Serializable, and
            // otherwise the click throws.
            if (Parcelable::class.java.isAssignableFrom(Company::class.java)) {
                bundle.putParcelable("company", company as Parcelable)
            } else {
                if (!Serializable::class.java.isAssignableFrom(Company::class.java)) {
                    throw UnsupportedOperationException(
                        Company::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                bundle.putSerializable("company", company as Serializable)
            }
            navController.navigate(R.id.action_loginScreen_to_requestPasswordResetScreen, bundle)
        }

        binding.imageLogo.load(getDrawableAttr(R.drawable.company_logo), null)

        // filterNotNull skips the empty state, so only actual login results reach the session and
        // navigation logic.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            loginViewModel.events.state.filterNotNull().collect { loginDetails ->
                val session = loginDetails.data

                saveSession(session)

                // Replace the previous shared scope with a fresh one on the main dispatcher
                ScopeHolder.scope?.cancel()
                val scope = MainScope()
                scope.launch {
                    trySendFirebaseToken(null)
                }
                ScopeHolder.scope = scope

                // A value of -1 leads to subject selection. Any other value starts SessionHelper
                // before going to the main screen.
                when (session.subjectId) {
                    // -1 means no subject has been chosen yet
                    -1 -> {
                        navController.navigate(R.id.action_loginScreen_to_selectSubjectScreen)
                    }
                    else -> {
                        SessionHelper.start()
                        navController.navigate(R.id.action_global_mainScreen)
                    }
                }

                loginDetails.consume()
            }
        }

        collectActionViewModel(loginViewModel)
    }

    private fun login() {
        validator?.let { validator ->
            if (validator.validate()) {
                hideKeyboard()
                // Blocks repeated submissions. Only handleApiException turns the button back on
                // after a failed LOGIN.
                binding.buttonLogin.isEnabled = false
                val email = args.email
                val password = binding.editPassword.textOf()
                // The view model's scope is used so the request keeps running if the fragment's
                // view is destroyed meanwhile.
                loginViewModel.viewModelScope.launch {
                    loginViewModel.login(email, password)
                }
            }
        }
    }

    override suspend fun handleApiException(type: Enum<*>?, error: ApiException?) {
        super.handleApiException(type, error)
        when (type) {
            LoginViewModel.LoginAction.LOGIN -> {
                // With a null error the button stays disabled.
                if (error != null) {
                    binding.buttonLogin.isEnabled = true
                }
            }
            else -> Unit
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        validator = null
    }

    /**
     * Reports the fixed tag "LoginScreen" as the screen name.
     */
    override val screenName get() = tag
}
