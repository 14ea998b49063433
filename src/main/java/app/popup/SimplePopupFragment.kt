/*
 * Shows a popup with a message and up to two buttons, inflated from R.layout.popup_simple through
 * BasePopupFragment. Its views are reached through a binding that PopupSimpleBindingFactory
 * creates on first access. onViewCreated runs after the base class has set up the view, then
 * applies the texts, gravity and click handlers. Each button dismisses the popup with animation
 * and passes its optional action as the dismissal callback.
 */
package app.popup

import android.os.Bundle
import android.view.Gravity
import android.view.View
import app.audio.FragmentViewBindingLazy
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
    R.layout.popup_simple,
    cancelable,
    false
) {
    /**
     * First read in onViewCreated, once the fragment's view exists.
     */
    val binding by FragmentViewBindingLazy(this, PopupSimpleBindingFactory)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.textMessage.text = message
        binding.buttonStart.text = startButtonText
        binding.buttonEnd.text = endButtonText
        binding.textMessage.gravity = gravity
        // An empty start text hides the start button. The end button is always wired, even when
        // its text is empty.
        if (startButtonText.isNotEmpty()) {
            binding.buttonStart.setOnClickListener { dismissAnimated { startAction?.invoke() } }
        } else {
            binding.buttonStart.visibility = View.GONE
        }
        binding.buttonEnd.setOnClickListener { dismissAnimated { endAction?.invoke() } }
    }


    /** A message with one button ([buttonText]) that dismisses it and then runs [onDismiss]. */
    constructor(message: String, gravity: Int, buttonText: String, onDismiss: () -> Unit) :
        this(message, gravity, true, "", null, buttonText, onDismiss)
}
