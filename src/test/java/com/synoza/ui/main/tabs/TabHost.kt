package com.synoza.ui.main.tabs

import android.os.Bundle
import android.view.View
import com.synoza.fassaha.R
import com.synoza.ui.main.MainScreenTestBase
import com.synoza.waitFor

/** Opens a tab of the main screen. */
abstract class TabTestBase : MainScreenTestBase() {

    fun openTab(tabId: Int) {
        openHome()
        activity.findViewById<View>(tabId).performClick()
    }

    /** The arguments that the navigation to [destinationId] carried, once it happened. */
    fun argsOf(destinationId: Int): Bundle = waitFor {
        settle(20)
        activity.navHostFragment.navController.currentBackStackEntry?.takeIf { it.destination.id == destinationId }
    }!!.arguments!!
}
