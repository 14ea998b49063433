package com.synoza.ui.main.tabs

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import com.synoza.fassaha.R
import com.synoza.ui.main.MainScreenTestBase
import com.synoza.waitFor

/** Opens a tab of the main screen; the screens of other issues that tabs open stand in blank. */
abstract class TabTestBase : MainScreenTestBase() {

    fun openTab(tabId: Int) {
        openHome()
        val graph = activity.navHostFragment.navController.graph
        listOf(R.id.homeworkScreen, R.id.homeworkTodoScreen).forEach {
            (graph.findNode(it) as FragmentNavigator.Destination).setClassName(Fragment::class.java.name)
        }
        activity.findViewById<View>(tabId).performClick()
    }

    /** The arguments that the navigation to [destinationId] carried, once it happened. */
    fun argsOf(destinationId: Int): Bundle = waitFor {
        settle(20)
        activity.navHostFragment.navController.currentBackStackEntry?.takeIf { it.destination.id == destinationId }
    }!!.arguments!!
}
