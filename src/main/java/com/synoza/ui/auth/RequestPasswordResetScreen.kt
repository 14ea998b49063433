/*
 * Screen where the user asks for a password reset by email. Tapping the request button disables it
 * and runs a PasswordResetFlow on the screen's view model with the typed email. A failed request
 * re-enables the button through handleApiException. Events from the view model are collected and
 * shown as a success message.
 */
package com.synoza.ui.auth

import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavArgsLazy
import app.auth.PasswordResetFlow
import auth.RequestPasswordResetArgs
import extensions.viewBinding
import com.synoza.api.ApiException
import com.synoza.fassaha.R
import com.synoza.utils.extensions.getDrawableAttr
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import app.ui.screen.ScreenFragment

class RequestPasswordResetScreen: ScreenFragment<Unit>(R.layout.screen_request_password_reset) {

    companion object {

        const val DEFAULT_INDEX = 0

    }

    override val screenName = "RequestPasswordResetScreen"

    /**
     * Scoped to this fragment's own ViewModelStore, not the activity's, through the provider
     * chain.
     */
    private val requestPasswordResetViewModel: RequestPasswordResetViewModel by createViewModelLazy(
        RequestPasswordResetViewModel::class,
        ViewModelStoreProvider(FragmentProvider(this))
    )

    val binding by viewBinding(
        RequestPasswordResetBinder
    )

    /**
     * Read lazily from the fragment's arguments; first access throws IllegalStateException if they
     * are null.
     */
    private val args by NavArgsLazy(
        RequestPasswordResetArgs::class,
        ArgumentsProvider(this)
    )



    override suspend fun handleApiException(the: Enum<*>?, with: ApiException?) {
        super.handleApiException(the, with)

        when(the) {

            // Only a failure of this action with a non-null exception re-enables the button that
            // was disabled on tap.
            RequestPasswordResetViewModel.RequestPasswordResetAction.REQUEST_PASSWORD_RESET -> if (with != null) {
                binding.buttonRequestPasswordReset.isEnabled = true
            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {

            buttonBack.setOnClickListener {
                navigateBackOrFinish()
            }

            buttonRequestPasswordReset.setOnClickListener {

                // Disabled so repeat taps cannot start parallel requests while one is running.
                buttonRequestPasswordReset.isEnabled = false

                with(requestPasswordResetViewModel) {
                    val email = editEmail.text.toString()
                    viewModelScope.launch { PasswordResetFlow(this@with, email).run() }
                }

            }

            editEmail.setText(args.email)

            imageLogo.load(getDrawableAttr(R.drawable.company_logo), null)

        }

        // Collects only while the view is at least started; null states are skipped, and each
        // event is consumed after the success text is shown.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            requestPasswordResetViewModel.events.state.filterNotNull().collect(PasswordResetStateCollector(this@RequestPasswordResetScreen))
        }

        collectActionViewModel(requestPasswordResetViewModel)
    }

}
