/*
 * On click, opens the dialer with the number filled in through an ACTION_DIAL intent, which does
 * not place the call itself.
 */
package profile.actions

import android.content.Intent
import android.net.Uri
import android.view.View
import com.synoza.ui.profile.ProfileScreen

class PhoneDialClickListener(private val screen: ProfileScreen, private val phoneNumber: String) : View.OnClickListener {
	override fun onClick(view: View?) {
		val context = screen.requireContext()
		val inputPhoneNumber = phoneNumber
		try {
			val intent = Intent(Intent.ACTION_DIAL)
			// The number is appended to "tel:" as given, without encoding.
			intent.data = Uri.parse("tel:$inputPhoneNumber")
			context.startActivity(intent)
		} catch (e: Exception) {
			// Any failure to start the dialer is printed and otherwise ignored.
			e.printStackTrace()
		}
	}
}
