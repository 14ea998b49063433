package com.synoza.ui.main

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.session.AppPrefs
import app.session.ViewTracker
import app.session.ViewedIdsState
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.launchApp
import com.synoza.ui.MainActivity
import com.synoza.waitFor
import coursestub.User
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Drives the main screen: signs in, opens the dashboard or the tree, taps rows, reads the screen. */
abstract class MainScreenTestBase {
    @get:Rule
    val server = CourseServerRule()

    lateinit var activity: MainActivity

    val navController get() = activity.navHostFragment.navController

    /** Signs in (the server's user changed by [prepare] first), launches the app, waits for the dashboard. */
    fun openHome(prepare: User.() -> Unit = {}) {
        signIn()
        synchronized(server.server.state) { server.server.state.findUser("student@example.com")!!.prepare() }
        activity = launchApp()
        waitFor { recycler(R.id.recyclerBranches)?.takeIf { it.childCount > 0 } }
    }

    /**
     * Signs in as a first start on this device would: no news or events seen yet (the badge counts
     * live in objects that outlast one test here).
     */
    fun signIn() {
        server.signIn()
        AppPrefs.badgeNews = ViewedIdsState(0, emptySet())
        AppPrefs.badgeEvents = ViewedIdsState(0, emptySet())
        ViewTracker.unreadNews.setCount(0)
        ViewTracker.badge.setCount(0)
    }

    /** Opens the main screen on the branches tree of [branchId], as MySpaceScreen does. */
    fun openTree(branchId: Int, prepare: User.() -> Unit = {}) {
        openHome(prepare)
        val tree = bundleOf("ARG_FRAGMENT_NAME" to "BRANCHES_TREE", "ARG_FRAGMENT_ARGS" to bundleOf("ARG_SELECTED_BRANCH_ID" to branchId))
        navController.navigate(R.id.action_global_mainScreen, bundleOf("fragmentName" to "HOME", "fragmentArgs" to tree))
        waitFor { recycler(R.id.recyclerDecks)?.takeIf { it.childCount > 0 } }
    }

    /** Runs the main looper for [ms] of its clock (layout passes, animations, delays). */
    fun settle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun <T : Fragment> find(type: Class<T>, fm: FragmentManager = activity.supportFragmentManager): T? =
        fm.fragments.firstNotNullOfOrNull { if (type.isInstance(it) && it.isVisible) type.cast(it) else find(type, it.childFragmentManager) }

    /** The message of the popup that the main screen shows, if any. */
    fun popupMessage(): String? = activity.findViewById<TextView?>(R.id.textMessage)?.takeIf { it.isShown }?.text?.toString()

    fun recycler(id: Int): RecyclerView? = activity.findViewById<RecyclerView?>(id)?.takeIf { it.isShown }

    fun text(id: Int): String? = activity.findViewById<TextView?>(id)?.takeIf { it.isShown }?.text?.toString()

    /** Taps the row at [position] of the shown list [id] (or its view [child]) once it is laid out. */
    fun tapRow(id: Int, position: Int, child: Int? = null) {
        val row = waitFor { settle(20); recycler(id)?.findViewHolderForAdapterPosition(position)?.itemView }!!
        (if (child != null) row.findViewById<View>(child) else row).performClick()
        settle()
    }

    fun tapDeck(position: Int) = tapRow(R.id.recyclerDecks, position, R.id.layoutCard)

    fun rowTexts(id: Int): List<String> = recycler(id)!!.let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.textName).text.toString() }
    }

    /** The deck that the learn screen was opened on, or null while it isn't. */
    val learnDeckId: Int?
        get() = navController.currentBackStackEntry?.takeIf { it.destination.id == R.id.learnScreen }?.arguments?.getInt("deckId")

    fun string(id: Int): String = activity.getString(id)

    /** Asserts that [actual] gives [expected], once the lists' background diffing has landed. */
    fun <T> assertSoon(expected: T, actual: () -> T?) {
        waitFor { settle(20); actual().takeIf { it == expected } }
        assertEquals(expected, actual())
    }
}
