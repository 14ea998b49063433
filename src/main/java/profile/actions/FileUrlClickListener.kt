/*
 * On click, opens the wrapped file URL through LinkOpener with the profile screen's context.
 */
package profile.actions

import android.view.View
import com.synoza.models.ApiFileUrl
import com.synoza.ui.profile.ProfileScreen
import app.links.LinkOpener

class FileUrlClickListener(
	private val screen: ProfileScreen,
	private val url: ApiFileUrl
) : View.OnClickListener {
	override fun onClick(view: View?) {
		LinkOpener.open(screen.requireContext(), url.url, false)
	}
}
