package com.synoza.ui.learn

import android.os.Looper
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
fun CourseServerRule.openDeck(deckId: Int, fragmentName: String? = null): MainActivity {
    val activity = launchApp()
    val navController = activity.navHostFragment.navController
    waitFor { navController.currentDestination?.id.takeIf { it != R.id.launchScreen } }
    signIn()
    navController.navigate(
        R.id.action_global_learnScreen,
        bundleOf("deckId" to deckId, "fragmentName" to fragmentName, "fragmentArgs" to null)
    )
    waitFor { learnScreen(activity)?.takeIf { it.isReadyToShow() } }
    return activity
}

/** The tab fragment of [section] on the learn screen, once it is added. */
inline fun <reified T> LearnScreen.tab(section: LearnScreen.FragmentName): T =
    waitFor { childFragmentManager.findFragmentByTag(section.name) as? T }!!

/** Lets [ms] of main-looper time pass (animations, delays), running what falls due. */
fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
