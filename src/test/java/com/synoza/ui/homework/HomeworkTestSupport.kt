package com.synoza.ui.homework

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synoza.fassaha.R
import com.synoza.launchApp
import com.synoza.ui.MainActivity
import com.synoza.waitFor
import org.robolectric.Shadows.shadowOf

/** Launches the app (signed in) and waits for the main screen. */
fun launchMain(): MainActivity {
    val activity = launchApp()
    waitFor { activity.destination().takeIf { it == R.id.mainScreen } }
    return activity
}

/** The main screen's HOMEWORK tab, on its pending list. */
fun MainActivity.openHomeworkTab() {
    waitFor { findViewById<View>(R.id.tabItemHomework) }!!.performClick()
}

fun MainActivity.destination() = navHostFragment.navController.currentDestination?.id

fun MainActivity.destinationArgs() = navHostFragment.navController.currentBackStackEntry!!.arguments!!

/** The row of [recycler] that shows [text], once it is there (scrolled into view). */
fun row(recycler: () -> RecyclerView?, text: String): View? = waitFor {
    recycler()?.let { r ->
        (0 until (r.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { p ->
            r.scrollToPosition(p)
            shadowOf(Looper.getMainLooper()).idle()
            r.findViewHolderForAdapterPosition(p)?.itemView?.takeIf { it.shows(text) }
        }
    }
}

private fun View.shows(text: String): Boolean =
    (this is TextView && this.text.toString() == text) ||
        (this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) })
