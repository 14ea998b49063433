package com.synoza.ui

import app.session.AppPrefs
import com.synoza.App
import com.synoza.launchApp
import com.synoza.waitFor
import com.synoza.fassaha.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchScreenTest {

    /** Starts the app as the launcher does and waits until it leaves the launch screen. */
    private fun launchAndWait(): Int? {
        val navController = launchApp().navHostFragment.navController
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
