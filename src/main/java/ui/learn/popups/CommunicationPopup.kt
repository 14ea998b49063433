/*
 * Shows a popup with a list of events loaded by DeckHelpViewModel and lets the user leave through
 * a communication link. Tapping the request button dismisses the popup with an animation, disables
 * the button, and opens the URI passed in the arguments. Events from RequestEventViewModel are
 * collected while the view is started, and each response message is shown in the content holder. A
 * REQUEST error makes handleError re-enable the button.
 */
package ui.learn.popups

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.popups.BasePopupFragment
import app.ui.screen.RequestEventViewModel
import com.synoza.api.ApiException
import com.synoza.api.responses.RequestEventResponse
import app.binding.PopupCommunicationBinding
import com.synoza.fassaha.R
import com.synoza.models.Event
import extensions.viewBinding
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.synoza.views.ExceptionLoadingView
import kotlinx.coroutines.flow.filterNotNull
import app.links.LinkOpener

class CommunicationPopup : BasePopupFragment<List<Event>>(R.layout.popup_communication, true, false) {
    private val communicationViewModel: DeckHelpViewModel by viewModels()
    private val eventRequestViewModel: RequestEventViewModel by viewModels()
    private val binding by viewBinding(PopupCommunicationBinding::bind)
    private val communicationUri: String by lazy {
        // The argument is required: if it is missing, the non-null assertion throws when the link
        // is first opened.
        requireArguments().getString("ARG_COMMUNICATION_URI")!!
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonClose.setOnClickListener {
            navigateBackOrFinish()
        }
        binding.buttonRequest.setOnClickListener {
            dismissAnimated {
                // The button stays disabled until handleError receives a REQUEST error.
                binding.buttonRequest.isEnabled = false
                LinkOpener.open(requireActivity(), communicationUri, false)
            }
        }
        // launchWhenStarted pauses collection while the view lifecycle is below STARTED.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Null values in the flow are skipped.
            eventRequestViewModel.requestEvents.filterNotNull().collect { event ->
                // Show the response message of the request
                contentHolder?.let {
                    // The cast expects every event to carry a RequestEventResponse; any other
                    // payload throws ClassCastException.
                    it.show((event.data as RequestEventResponse).message)
                }
                // consume the event
                event.consume()
            }
        }
        collectDataViewModel(communicationViewModel)
        collectActionViewModel(eventRequestViewModel)
    }

    override suspend fun handleError(
        action: Enum<*>,
        exception: ApiException,
    ) {
        super.handleError(action, exception)
        // Errors from other actions leave the button as it is.
        if (action === RequestEventViewModel.RequestEventType.REQUEST && exception !== null) {
            binding.buttonRequest.isEnabled = true
        }
    }

    override val viewModel get() = communicationViewModel

    override suspend fun showException(exception: ApiException?) {
        // The 200 ms transition animates the exception view's change only when the popup is ready
        // to show; otherwise the change applies at once.
        if (isReadyToShow()) {
            TransitionManager.beginDelayedTransition(
                binding.layoutContent,
                AutoTransition().apply {
                    duration = 200L
                },
            )
        }
        ExceptionLoadingView.show(binding.dataExceptionLoadingView, exception, animated = false)
    }
}
