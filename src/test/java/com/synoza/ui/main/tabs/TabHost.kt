package com.synoza.ui.main.tabs

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.commitNow
import app.ui.screen.ScreenFragment
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.launchApp
import com.synoza.ui.MainActivity
import com.synoza.waitFor
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Launches the app, signs in and shows [tab] inside the screen on display, as the main screen
 * hosts its tabs (issue 6 brings the main screen itself). Destinations of other issues open as
 * blank fragments, so a test reads where the navigation went and with which arguments.
 */
fun <T : Fragment> showTab(rule: CourseServerRule, tab: T): Pair<MainActivity, T> {
    val activity = launchApp()
    val host = waitFor {
        activity.navHostFragment.childFragmentManager.primaryNavigationFragment
            .takeIf { activity.navHostFragment.navController.currentDestination?.id == R.id.checkEmailScreen }
    } as ScreenFragment<*>
    activity.supportFragmentManager.fragmentFactory = object : FragmentFactory() {
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
            if (className.endsWith("LearnScreen") || className.contains(".homework.")) Fragment()
            else super.instantiate(classLoader, className)
    }
    rule.signIn()
    host.childFragmentManager.commitNow { add(R.id.screenFragment, tab) }
    return activity to tab
}

/** The current destination and its arguments. */
fun MainActivity.destination() = navHostFragment.navController.currentBackStackEntry?.let {
    it.destination.id to it.arguments
}

/**
 * As waitFor, but the main looper's clock also moves on with real time, so posted delays and
 * animations of the tabs run too.
 */
fun <T> settle(value: () -> T?): T? {
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        value()?.let { return it }
        Thread.sleep(20)
    }
    return null
}
