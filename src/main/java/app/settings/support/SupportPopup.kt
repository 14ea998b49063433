/*
 * Shows a form where the user picks a subject from a spinner and types a message, then sends both
 * through SupportViewModel. The send button is enabled only while the message has text, is
 * disabled during a send, and is re-enabled after a send error. Loading states and errors reach
 * applyLoadingStates and handleError. Success events go to SupportResponseCollector, which shows a
 * message and later closes the popup. Keyboard insets move the content guidelines through
 * GuidelineInsetsUpdater, using the guide percents read in onViewCreated.
 */
package app.settings.support

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.data.LoadState
import app.ui.observeImeInsets as applyInsets
import app.ui.popups.BasePopupFragment
import extensions.textOf as textString
import extensions.viewBinding
import com.synoza.api.ApiException
import com.synoza.databinding.PopupSupportBinding
import com.synoza.fassaha.R
import com.synoza.utils.extensions.hideKeyboard
import com.synoza.utils.extensions.setSoftInputModeWhileResumed
import kotlinx.coroutines.flow.filterNotNull

/**
 * The support popup to help user send a message to the support team.
 */
class SupportPopup : BasePopupFragment<Unit>(
    R.layout.popup_support,
    dismissOnTap = true,
    keepOnRestore = true
) {
    companion object {
        const val DEFAULT_ARG = 0
    }

    private val supportViewModel: SupportViewModel by viewModels()

    /** Binding reference. */
    val binding: PopupSupportBinding by viewBinding(PopupSupportBinding::bind)

    /** The selected subject of the message. */
    var selectedSubject = ""

    init {
        // Resize the window while the keyboard is shown
        @Suppress("DEPRECATION")
        setSoftInputModeWhileResumed(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override suspend fun handleError(state: Enum<*>, error: ApiException) {
        super.handleError(state, error)

        // Only a failed SEND re-enables the button, so the user can retry after the click disabled
        // it.
        if (state == SupportViewModel.SupportAction.SEND && error != null) {
            binding.buttonSendMessage.isEnabled = true
        }
    }

    override suspend fun applyLoadingStates(loadingStates: Map<Enum<*>, LoadState>) {
        super.applyLoadingStates(loadingStates)
        // The indicator shows only while SEND is SHOW_LOADING, and a missing SEND entry also hides
        // it.
        binding.indicatorSendMessage.isGone = loadingStates[SupportViewModel.SupportAction.SEND] != LoadState.SHOW_LOADING
    }

    /** Updates the send button "isEnabled" status. It should be enabled when the edit message has text. */
    fun updateSendButton() {
        binding.buttonSendMessage.isEnabled = binding.editMessage.textString().isNotEmpty()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonClose.setOnClickListener {
            // Close the dialog
            navigateBackOrFinish()
        }

        binding.buttonSendMessage.setOnClickListener {
            // Hide the keyboard
            hideKeyboard()

            // Disabled before sending so repeated taps cannot send twice. handleError enables it
            // again on failure, and editing the message also re-runs updateSendButton.
            binding.buttonSendMessage.isEnabled = false

            supportViewModel.sendSupportMessage(
                selectedSubject,
                binding.editMessage.textString()
            )
        }

        binding.editMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(text: Editable?) {
                updateSendButton()
            }
        })
        // The watcher fires only on edits, so the initial state is set here.
        updateSendButton()

        // Prepare the subject spinner
        val spinnerSubjects = resources.getStringArray(R.array.support_popup_subjects)
        // Defaults to the spinner's first item before any selection callback, and first() throws
        // if the array is empty.
        selectedSubject = spinnerSubjects.first()
        binding.spinnerSubject.onItemSelectedListener = SubjectSpinnerListener(this, spinnerSubjects)

        // Handle keyboard opening & closing
        val guidelineLayoutContentTop = (binding.guidelineLayoutContentTop.layoutParams as ConstraintLayout.LayoutParams).guidePercent
        // Both percents are read before any insets change, so GuidelineInsetsUpdater can restore
        // them when the keyboard closes.
        val guidelineLayoutContentBottom = (binding.guidelineLayoutContentBottom.layoutParams as ConstraintLayout.LayoutParams).guidePercent

        binding.buttonSendMessage.applyInsets(GuidelineInsetsUpdater(this, guidelineLayoutContentTop, guidelineLayoutContentBottom))

        // Its send errors and loading states reach handleError and applyLoadingStates
        collectActionViewModel(supportViewModel)

        // Listen to support response
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Null states are dropped, and each remaining event goes to SupportResponseCollector
            // while the view is at least started.
            supportViewModel.events.state.filterNotNull().collect(SupportResponseCollector(this@SupportPopup))
        }
    }
}
