package com.synoza.ui.learn

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.core.os.bundleOf
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.launchApp
import com.synoza.ui.MainActivity
import com.synoza.waitFor
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The learn screen shown by [activity], if any. */
fun learnScreen(activity: MainActivity): LearnScreen? =
    activity.navHostFragment.childFragmentManager.primaryNavigationFragment as? LearnScreen

/**
 * Starts the app, signs the student in and opens the learn screen on [deckId] (on the section
 * [fragmentName]) as the branches tree does; returns once the screen has drawn its deck.
 */
fun CourseServerRule.openDeck(deckId: Int, fragmentName: String? = null, fragmentArgs: Bundle? = null): MainActivity {
    val activity = launchApp()
    val navController = activity.navHostFragment.navController
    waitFor { navController.currentDestination?.id.takeIf { it != R.id.launchScreen } }
    signIn()
    navController.navigate(
        R.id.action_global_learnScreen,
        bundleOf("deckId" to deckId, "fragmentName" to fragmentName, "fragmentArgs" to fragmentArgs)
    )
    waitFor { learnScreen(activity)?.takeIf { it.isReadyToShow() } }
    return activity
}

/** The tab fragment of [section] on the learn screen, once it is added. */
inline fun <reified T> LearnScreen.tab(section: LearnScreen.FragmentName): T =
    waitFor { childFragmentManager.findFragmentByTag(section.name) as? T }!!

/**
 * Like waitFor, but main-looper time passes too (50 ms a round), so animations and posted delays
 * end: for at most thirty seconds.
 */
fun <T> settle(value: () -> T?): T? {
    val end = System.currentTimeMillis() + 30_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        value()?.let { return it }
        Thread.sleep(10)
    }
    return null
}

/** Lays the list out (its popup or panel is not measured here) and taps its row [position]. */
fun RecyclerView.clickRow(position: Int, child: Int = View.NO_ID) {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, measuredHeight)
    val row = findViewHolderForAdapterPosition(position)!!.itemView
    (if (child == View.NO_ID) row else row.findViewById(child)).performClick()
}
