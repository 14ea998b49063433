package com.synoza.ui.profile

import android.widget.TextView
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.launchApp
import com.synoza.ui.MainActivity
import com.synoza.waitFor

/**
 * Starts the app, signs [email] in and opens the profile (the main screen's way there is not built
 * yet; signing in after the start keeps the launch screen from opening it).
 */
fun CourseServerRule.openProfile(email: String = "student@example.com"): MainActivity {
    val activity = launchApp()
    signIn(email)
    activity.navHostFragment.navController.navigate(R.id.profileScreen)
    waitFor { activity.findViewById<TextView>(R.id.textName)?.text?.takeIf { it.isNotEmpty() } }
    return activity
}

fun MainActivity.destination() = navHostFragment.navController.currentDestination?.id

fun MainActivity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** Opens the profile, then edit profile from its button, and waits for the user's data there. */
fun CourseServerRule.openEditProfile(): MainActivity {
    val activity = openProfile()
    activity.findViewById<android.view.View>(R.id.buttonUserEdit).performClick()
    waitFor { activity.findViewById<TextView>(R.id.textEmail)?.text?.takeIf { it.isNotEmpty() && activity.destination() == R.id.editProfileScreen } }
    return activity
}

/** The user as the stand-in server now keeps it. */
fun CourseServerRule.user(email: String) = synchronized(server.state) { server.state.findUser(email) }

/** Taps the view [id], then [settle]s. */
fun MainActivity.tap(id: Int) {
    findViewById<android.view.View>(id).performClick()
    settle()
}

/** Lets a short delay pass in real time, then runs the main looper's clock a second on, so animations end. */
fun settle() {
    Thread.sleep(250)
    org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
}

/** Opens the profile, then the settings from its button. */
fun CourseServerRule.openSettings(): MainActivity {
    val activity = openProfile()
    activity.tap(R.id.buttonSettings)
    waitFor { activity.destination().takeIf { it == R.id.settingsScreen } }
    return activity
}
