/*
 * On click, opens the company website through an ACTION_VIEW intent, using the profile screen's
 * context.
 */
package profile.actions

import android.content.Intent
import android.net.Uri
import android.view.View
import com.synoza.models.Company
import com.synoza.ui.profile.ProfileScreen

class CompanyWebsiteClickListener(
	private val screen: ProfileScreen,
	private val company: Company
) : View.OnClickListener {
	override fun onClick(view: View) {
		val context = screen.requireContext()
		val site = company.website
		try {
			val intent = Intent(Intent.ACTION_VIEW)
			intent.data = Uri.parse(site)
			context.startActivity(intent)
		} catch (e: Exception) {
			// Failures such as no app handling the URI are only printed, and the click then has no
			// effect.
			e.printStackTrace()
		}
	}
}
