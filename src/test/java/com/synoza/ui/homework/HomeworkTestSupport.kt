package com.synoza.ui.homework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.commitNow
import androidx.recyclerview.widget.RecyclerView
import app.ui.screen.ScreenFragment
import com.synoza.fassaha.R
import com.synoza.ui.MainActivity
import com.synoza.waitFor
import homeworklist.HomeworkListTabFragment
import org.robolectric.Robolectric

/**
 * Stands at R.id.mainScreen while MainScreen (issue 6) is not in this branch: a screen that shows
 * HomeworkListTabFragment in R.id.fragments, as MainScreen's HOMEWORK tab does.
 */
class HomeworkTabHost : ScreenFragment<Unit>(0) {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext()).apply { addView(FrameLayout(context).apply { id = R.id.fragments }) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) childFragmentManager.commitNow { add(R.id.fragments, HomeworkListTabFragment(), "HOMEWORK") }
    }
}

/** An empty screen for destinations of other issues (the test checks the navigation only). */
class OtherScreen : Fragment()

/**
 * Launches the app (signed in) with the screens named in [standIns] replaced (MainScreen by
 * HomeworkTabHost, the others by OtherScreen) and waits for [destination].
 */
fun launchTo(destination: Int, vararg standIns: String = arrayOf("com.synoza.ui.main.MainScreen")): MainActivity {
    // The factory is set before the launch screen can move on (setup() less its first step).
    val controller = Robolectric.buildActivity(MainActivity::class.java).create()
    val activity = controller.get()
    activity.navHostFragment.childFragmentManager.fragmentFactory = object : FragmentFactory() {
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment = when (className) {
            "com.synoza.ui.main.MainScreen" -> HomeworkTabHost()
            in standIns -> OtherScreen()
            else -> super.instantiate(classLoader, className)
        }
    }
    controller.start().postCreate(null).resume().visible()
    waitFor { activity.destination().takeIf { it == destination } }
    return activity
}

fun MainActivity.destination() = navHostFragment.navController.currentDestination?.id

/** The row of [recycler] that shows [text], once it is there. */
fun row(recycler: () -> RecyclerView?, text: String): View? = waitFor {
    recycler()?.let { r -> (0 until r.childCount).map { r.getChildAt(it) }.firstOrNull { it.shows(text) } }
}

private fun View.shows(text: String): Boolean =
    (this is TextView && this.text.toString() == text) ||
        (this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) })
