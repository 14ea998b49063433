/*
 * Toggles whether the user is interested in an event through a repository call. A progress overlay
 * shows and the button is disabled while the call runs. On success it flips the event's flag and
 * adjusts the displayed registration count by one. It then shows the returned message. On an
 * ApiException it restores the controls and offers a retry that reloads the screen.
 */
package obratec

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import app.api.retrofit
import com.synoza.api.ApiException
import com.synoza.fassaha.R
import com.synoza.models.Event
import com.synoza.ui.event_details.EventDetailsScreen
import kotlinx.coroutines.launch

fun EventDetailsScreen.onClickEventInterested(event: Event) {
    viewLifecycleOwner.lifecycleScope.launch {
        // Disabling the button before the request stops repeated taps from sending duplicate
        // calls.
        requireView().findViewById<FrameLayout>(R.id.progressBackground).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.buttonInterested).isEnabled = false
        try {
            val message = retrofit {
                run {
                    userRepository.setEventInterested(event.id)
                }
            }.message
            // Runs the UI update once the screen's lifecycle allows it
            whenStarted {
                requireView().findViewById<FrameLayout>(R.id.progressBackground).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.buttonInterested).isEnabled = true
                // The flag is read before it is flipped, so the dialog appears only when going
                // from not interested to interested.
                if (!event.interested)
                    showDialog(getString(R.string.event_registered_info), false)
                // Mutates the passed event in place, so the copies below carry the new flag.
                event.interested = !event.interested
                // Rebinding happens only once the screen has loaded data.
                if (data != null){
                    animateContent()
                    if (event.interested){
                        // For example, a count of 10 becomes 11 here, or 9 in the branch below.
                        bindEvent(event.copy(registeredPersons = event.registeredPersons + 1))
                    }
                    else{
                        bindEvent(event.copy(registeredPersons = event.registeredPersons - 1))
                    }
                }
                // The server message is shown through errorHandler even on success, and nothing is
                // shown when it is null.
                errorHandler?.show(message)
            }
        } catch (e: ApiException) {
            requireView().findViewById<FrameLayout>(R.id.progressBackground).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.buttonInterested).isEnabled = true
            // Only ApiException is caught here, and the retry action reloads the screen's data.
            showApiException(e) { viewModel.load(reload = true) }
        }
    }
}
