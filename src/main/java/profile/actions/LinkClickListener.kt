/*
 * On click, passes its fixed link string to LinkOpener with the profile screen's context.
 */
package profile.actions

import android.view.View
import com.synoza.ui.profile.ProfileScreen
import app.links.LinkOpener

class LinkClickListener(private val screen: ProfileScreen, private val link: String) : View.OnClickListener {
	override fun onClick(view: View) {
		LinkOpener.open(screen.requireContext(), link, false)
	}
}
