/*
 * Waits for the first layout of the view it is attached to. It then removes itself and has
 * ProfileScreen show the company name and reapply the expanded or collapsed info state that the
 * screen holds.
 */
package profile.actions

import android.view.View
import com.synoza.models.Company
import com.synoza.ui.profile.ProfileScreen

class CompanyLayoutListener(private val screen: ProfileScreen, private val company: Company) : View.OnLayoutChangeListener {
	override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
		// Removed first, so later layouts do not rebind the name again.
		view.removeOnLayoutChangeListener(this)
		ProfileScreen.bindCompanyName(screen, company.name)
		ProfileScreen.applyCompanyInfoState(screen, screen.companyInfoExpanded)
	}
}
