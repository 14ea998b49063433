/*
 * Shows a popup with a company's name, email and phone, and runs the onConfirm callback when the
 * positive button is pressed. Tapping the phone opens the dialer and tapping the email opens a
 * mail app, each through an implicit intent. If no app can handle the intent, the exception is
 * only printed and the popup stays open. The view binding comes from FragmentViewBindingLazy using
 * PopupDeactivatedUserBinder.
 */
package app.deactivateduser

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.audio.FragmentViewBindingLazy
import app.ui.popups.BasePopupFragment
import com.synoza.fassaha.R
import com.synoza.models.Company

class DeactivatedUserPopup(
    private val company: Company? = null,
    private val onConfirm: (() -> Unit)? = null
) : BasePopupFragment<Unit>(R.layout.popup_deactivated_user, dismissOnTap = true, keepOnRestore = false) {

    val binding by FragmentViewBindingLazy(this, PopupDeactivatedUserBinder)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A copy rebuilt from saved state has no company and removes itself, so it shows nothing.
        val company = company ?: return
        binding.apply {
            schoolName.text = company.name
            schoolEmail.text = company.email
            schoolPhone.text = company.phone
            buttonPositive.setOnClickListener {
                // onConfirm runs once the popup has faded out, not directly.
                dismissAnimated {
                    onConfirm?.invoke()
                }
            }
            schoolPhone.setOnClickListener {
                // ACTION_DIAL pre-fills the number in the dialer without placing the call, so no
                // call permission is needed.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${company.phone}")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
            schoolEmail.setOnClickListener {
                // ACTION_SENDTO with a mailto: URI limits the choice to apps that handle email.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:${company.email}")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
