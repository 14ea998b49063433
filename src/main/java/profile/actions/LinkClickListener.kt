package profile.actions

import android.view.View
import com.synoza.ui.profile.ProfileScreen
import utils.BundleUtils

class LinkClickListener(private val screen: ProfileScreen, private val link: String) : View.OnClickListener {
	/**
	 * requireContext throws if the screen is detached when the click arrives.
	 */
	override fun onClick(view: View) {
		BundleUtils.openUrl(screen.requireContext(), link)
	}
}
