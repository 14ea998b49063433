package ui.selectsubject.impl

import com.synoza.fassaha.R
import com.synoza.ui.select_subject.SelectSubjectScreen

/**
 * Navigates from the subject selection to the main screen.
 */
class OpenMainAction(
	private val screen: SelectSubjectScreen
) : () -> Unit {
	override fun invoke() {
		// No arguments are passed to the main screen.
		screen.navController.navigate(R.id.action_global_mainScreen, null)
	}
}
