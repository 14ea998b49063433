package com.synoza.ui

import android.os.Looper
import app.session.AppPrefs
import com.synoza.App
import com.synoza.fassaha.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchScreenTest {

    /** Starts the app as the launcher does and waits until it leaves the launch screen. */
    private fun launchAndWait(): Int? {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navController = activity.navHostFragment.navController
        assertEquals(R.id.launchScreen, navController.currentDestination?.id)
        // The launch screen waits one second (in real time: delay runs off the paused main looper).
        return waitFor { navController.currentDestination?.id.takeIf { it != R.id.launchScreen } }
    }

    @Test
    fun withoutTokenOpensCheckEmail() {
        assertEquals(R.id.checkEmailScreen, launchAndWait())
    }

    @Test
    fun tokenWithoutSubjectOpensCheckEmail() {
        App.instance.setAuthToken("token")
        assertEquals(R.id.checkEmailScreen, launchAndWait())
    }

    @Test
    fun tokenAndSubjectOpenMain() {
        App.instance.setAuthToken("token")
        AppPrefs.prefs.edit().putInt("subject_id", 1).commit()
        assertEquals(R.id.mainScreen, launchAndWait())
    }
}

/** Runs the main looper until [value] gives a result, for at most five seconds. */
fun <T> waitFor(value: () -> T?): T? {
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(20)
    }
    return null
}
