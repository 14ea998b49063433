/*
 * Navigates the fragment's nav controller to the launch screen through the global action.
 */
package app.ui.screen

import com.synoza.fassaha.R

class NavigateToLaunchScreen(private val fragment: ScreenFragment<Any>) : () -> Unit {
    override fun invoke() {
        fragment.navController.navigate(R.id.action_global_launchScreen, null)
    }
}
