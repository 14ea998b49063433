/*
 * Lets the user enter an email, checks it with the server, and opens either registration or login
 * based on the reply. The button and the enter key both call check(). check() validates the field,
 * disables the button and asks the view model to check the email. The view model's events flow
 * then returns the input together with the response, which picks where to navigate. For the CHECK
 * action, an API exception turns the button back on. The validator exists only between
 * onViewCreated and onDestroyView.
 */
package com.synoza.ui.auth

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.synoza.api.ApiException
import com.synoza.api.requests.CheckEmailRequest
import com.synoza.api.responses.CheckEmailResponse
import com.synoza.databinding.ScreenCheckEmailBinding
import com.synoza.fassaha.R
import com.synoza.utils.extensions.hideKeyboard
import extensions.setOnEnterListener
import extensions.textOf as text
import extensions.viewBinding
import kotlinx.coroutines.flow.filterNotNull
import language.Language
import app.ui.screen.ScreenFragment
import app.validation.FormValidator
import app.validation.EmailValidator

class CheckEmailScreen : ScreenFragment<Unit>(R.layout.screen_check_email) {

    private val checkEmailViewModel: CheckEmailViewModel by viewModels()
    private val binding by viewBinding(ScreenCheckEmailBinding::bind)

    override val screenName: String = "CheckEmailScreen"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

            binding.apply {
                // CHANGING also animates size changes in the children of layoutContent, not only
                // views being added or removed.
                layoutContent.layoutTransition.enableTransitionType(
                    LayoutTransition.CHANGING
                )

                buttonCheck.setOnClickListener {
                    check()
                }
                editEmail.setOnEnterListener {
                    check()
                }
            }

            val validator = FormValidator(requireContext())
            validator.addField(binding.editEmail, EmailValidator(true))
            inputValidator = validator

            binding.apply {
                textPoweredBy.isGone = true
                imageLogo.isGone = true
                textSubtitle.isGone = true

                // The company subtitle stays visible only when it has text.
                if (textCompanyLogoSubtitle.text.isEmpty()) textCompanyLogoSubtitle.isGone = true

                // A language picker is pointless when only one language exists.
                if (Language.ALL.size == 1) {
                    languagesView.isGone = true
                }
            }

        // launchWhenStarted pauses collection below STARTED, so navigation only happens while the
        // screen is started.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            checkEmailViewModel.events.state.filterNotNull().collect { event ->
                val (input, response) = event.data

                // Only a response with created true and invited false leads to login. Not created,
                // or created and invited, both go to registration, which gets the whole response.
                if (!response.created || (response.created && response.invited)) {
                    navController.navigate(
                        CheckEmailScreenDirections.actionCheckEmailScreenToRegistrationScreen(
                            input.email,
                            response
                        )
                    )
                } else {
                    navController.navigate(
                        CheckEmailScreenDirections.actionCheckEmailScreenToLoginScreen(
                            input.email,
                            response.company
                        )
                    )
                }

                event.consume()
            }
        }

        collectActionViewModel(checkEmailViewModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The validator holds the view's edit field. Once it is null, check() returns early
        // because null?.validate() is not true.
        inputValidator = null
    }

    private var inputValidator: FormValidator? = null

    override suspend fun handleApiException(
        actionId: Enum<*>?,
        exception: ApiException?
    ) {
        super.handleApiException(actionId, exception)

        when (actionId) {
            CheckEmailViewModel.CheckEmailAction.CHECK -> {
                // This reverses the disable in check(). A null exception leaves the button
                // disabled.
                if (exception != null) {
                    binding.buttonCheck.isEnabled = true
                }
            }
        }
    }

    private fun check() {
        // A failed validation and a missing validator both stop here.
        if (inputValidator?.validate() != true)
            return

        hideKeyboard()
        // Disabled so the request cannot be sent twice, until an API exception turns it back on.
        binding.buttonCheck.isEnabled = false

        checkEmailViewModel.checkEmail(
            email = binding.editEmail.text()
        )
    }


}
