package app.popup

import android.os.Bundle
import android.view.Gravity
import android.view.View
import app.delegates.viewBinding
import app.ui.ViewAnimations
import app.ui.popups.BasePopupFragment
import com.synoza.fassaha.R

class SimplePopupFragment(
    val message: String = "",
    val gravity: Int = Gravity.CENTER,
    cancelable: Boolean = true,
    val startButtonText: String = "",
    val startAction: (() -> Unit)? = null,
    val endButtonText: String = "",
    val endAction: (() -> Unit)? = null
) : BasePopupFragment<Unit>(
    popupLayout = R.layout.popup_simple,
    cancelable = cancelable,
    false
) {
    val binding by viewBinding(PopupSimpleBindingFactory)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.textMessage.text = message
        binding.buttonStart.text = startButtonText
        binding.buttonEnd.text = endButtonText
        binding.textMessage.gravity = gravity
        // Empty start text hides the start button. The end button is always shown and wired, even
        // with empty text.
        if (startButtonText.isNotEmpty()) {
            // The action runs only after the animation completes; a null action is skipped.
            binding.buttonStart.setOnClickListener { ViewAnimations.animateThen(requireContext(), animationDuration, AfterAnimateCallback(this) { startAction?.invoke() }) }
        } else {
            binding.buttonStart.visibility = View.GONE
        }
        binding.buttonEnd.setOnClickListener { ViewAnimations.animateThen(requireContext(), animationDuration, AfterAnimateCallback(this) { endAction?.invoke() }) }
    }

}
