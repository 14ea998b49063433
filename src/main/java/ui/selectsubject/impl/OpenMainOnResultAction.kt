package ui.selectsubject.impl

import android.os.Bundle
import com.synoza.fassaha.R
import com.synoza.ui.select_subject.SelectSubjectScreen

/**
 * Navigates to the main screen once a fragment result arrives; the result itself is ignored.
 */
class OpenMainOnResultAction(
	private val screen: SelectSubjectScreen
) : (String, Bundle) -> Unit {
	override fun invoke(requestKey: String, result: Bundle) {
		// requestKey and result are unused, so any result delivered here leads to main.
		screen.navController.navigate(R.id.action_global_mainScreen, null)
	}
}
