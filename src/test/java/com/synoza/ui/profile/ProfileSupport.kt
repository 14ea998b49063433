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
