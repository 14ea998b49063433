/*
 * Calls the app's API directly through the `retrofit` helper inside `runBlocking`, after signing
 * in, and checks the open and purchased flags computed from the server's user. The user is changed
 * under the server state's lock between calls, so one test can compare answers from before and
 * after.
 */
package com.synoza.ui.main

import app.api.retrofit
import com.synoza.App
import com.synoza.CourseServerRule
import com.synoza.api.ApiException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The locks and purchases that the stand-in server gives the levels and branches, as the app reads them. */
@RunWith(RobolectricTestRunner::class)
class HomeServerTest {
    @get:Rule
    val server = CourseServerRule()

    private fun user() = server.server.state.findUser("student@example.com")!!

    @Test
    fun aLevelOpensWithItsPointsUnlessAccessControlClosesIt() = runBlocking {
        server.signIn()
        // With 600 points, Level 1 and Level 2 open, but Masters stays closed because access
        // control closes it.
        synchronized(server.server.state) { user().points = 600 }
        val levels = retrofit { App.instance.api.getLevels() }.levels.associate { it.name to it.open }
        assertEquals(mapOf("Level 1" to true, "Level 2" to true, "Masters" to false), levels)
        // The branches tree reports branch 2's level as open as well.
        assertEquals(true, retrofit { App.instance.api.getBranchesTree() }.first { it.id == 2 }.levelOpen)
    }

    @Test
    fun aPurchasedSubjectOpensItsPaidBranch() = runBlocking {
        server.signIn()
        val before = retrofit { App.instance.api.getBranchesTree() }.first { it.id == 12 }
        // Buying subject 1 is expected to flip branch 12 from unpurchased and closed to purchased
        // and open.
        synchronized(server.server.state) { user().purchasedSubjectIds += 1 }
        val after = retrofit { App.instance.api.getBranchesTree() }.first { it.id == 12 }
        // One list comparison shows all four flags if any of them differs.
        assertEquals(listOf(false, false, true, true), listOf(before.purchased, before.open, after.purchased, after.open))
        assertEquals(true, after.decks.single().open)
    }

    @Test
    fun startInfoRefusesAnUnknownPart() = runBlocking {
        server.signIn()
        // `weather` is not a known part. If the call succeeded, the error would be null and the
        // cast below would fail the test.
        val error = runCatching { retrofit { App.instance.api.getStartInfo(arrayOf("levels", "weather")) } }.exceptionOrNull()
        assertEquals(400, (error as ApiException).statusCode)
    }
}
