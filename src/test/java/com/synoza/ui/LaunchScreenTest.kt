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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchScreenTest {

    private fun launchAndWait(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        return activity
    }

    @Test
    fun withoutTokenOpensCheckEmailAfterOneSecond() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navController = activity.navHostFragment.navController
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertEquals(R.id.launchScreen, navController.currentDestination?.id)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(R.id.checkEmailScreen, navController.currentDestination?.id)
    }

    @Test
    fun tokenWithoutSubjectOpensCheckEmail() {
        App.instance.setAuthToken("token")
        val activity = launchAndWait()
        assertEquals(R.id.checkEmailScreen, activity.navHostFragment.navController.currentDestination?.id)
    }

    @Test
    fun tokenAndSubjectOpenMain() {
        App.instance.setAuthToken("token")
        AppPrefs.prefs.edit().putInt("subject_id", 1).commit()
        val activity = launchAndWait()
        assertEquals(R.id.mainScreen, activity.navHostFragment.navController.currentDestination?.id)
    }
}
