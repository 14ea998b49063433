package com.synoza.ui.main

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.RecyclerView
import app.branches.ui.BranchesTreeFragment
import app.home.HomeFragment
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.launchApp
import com.synoza.ui.MainActivity
import com.synoza.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Helpers to drive the main screen: find its fragments and views, tap list rows. */
abstract class MainScreenTestBase {
    @get:Rule
    val server = CourseServerRule()

    lateinit var activity: MainActivity

    /** Signs in, launches the app and waits for the home dashboard's data. */
    fun openHome() {
        server.signIn()
        activity = launchApp()
        // The learn screen comes with another issue: a plain fragment stands in for it here.
        (activity.navHostFragment.navController.graph.findNode(R.id.learnScreen) as FragmentNavigator.Destination)
            .setClassName(Fragment::class.java.name)
        waitFor { recycler(R.id.recyclerBranches)?.takeIf { it.childCount > 0 } }
    }

    /** Runs the main looper for [ms] of its clock (layout passes, animations, delays). */
    fun settle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun <T : Fragment> find(type: Class<T>, fm: FragmentManager = activity.supportFragmentManager): T? =
        fm.fragments.firstNotNullOfOrNull { if (type.isInstance(it) && it.isVisible) type.cast(it) else find(type, it.childFragmentManager) }

    fun recycler(id: Int): RecyclerView? = activity.findViewById<RecyclerView?>(id)?.takeIf { it.isShown }

    fun text(id: Int): String = activity.findViewById<TextView>(id).text.toString()

    /** Taps the row at [position] of the shown list [id] once it is laid out. */
    fun tapRow(id: Int, position: Int) {
        val row = waitFor { settle(20); recycler(id)?.findViewHolderForAdapterPosition(position)?.itemView }!!
        row.performClick()
        settle()
    }

    fun rowTexts(id: Int): List<String> = recycler(id)!!.let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.textName).text.toString() }
    }

    val destination: Int? get() = activity.navHostFragment.navController.currentDestination?.id

    /** The message of the popup that the main screen shows, if any. */
    fun popupMessage(): String? = activity.findViewById<TextView?>(R.id.textMessage)?.takeIf { it.isShown }?.text?.toString()
}

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : MainScreenTestBase() {

    @Test
    fun homeShowsTheLevelsAndTheBranchesOfTheFirstLevel() {
        openHome()
        assertEquals(R.id.mainScreen, destination)
        assertEquals(3, recycler(R.id.recyclerLevels)!!.adapter!!.itemCount)
        assertEquals("Level 1", text(R.id.textLevelName))
        assertEquals(listOf("Greetings", "Travel phrases", "Dialects"), rowTexts(R.id.recyclerBranches))
    }
}
