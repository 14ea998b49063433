/*
 * Tests choosing a subject from the list that SubjectSteps opens. A free subject is saved locally
 * and on the server and opens the main screen, a paid subject not bought ignores the tap, a bought
 * one with offers opens its offers, and a purchase withdrawn before the tap is refused by the
 * server with a snackbar. Purchases are changed under the server state's lock, and -1 in both
 * AppPrefs.subjectId and the user's subjectId means no subject chosen, the value openSubjects
 * starts from.
 */
package com.synoza.ui.select_subject

import android.os.Looper
import android.widget.TextView
import app.session.AppPrefs
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.waitFor
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectSubjectTest {

    @get:Rule
    val rule = CourseServerRule()

    private val steps = SubjectSteps(rule)

    @Test
    fun freeSubjectIsChosenAndOpensMain() {
        steps.openSubjects()
        steps.tapStart("Arabic for beginners")
        // The saved id is awaited, as it may be set only after the tap returns.
        assertEquals(1, waitFor { AppPrefs.subjectId.takeIf { it == 1 } })
        assertEquals(1, steps.user.subjectId)
        assertEquals(R.id.mainScreen, steps.nextDestination(R.id.selectSubjectScreen))
    }

    @Test
    fun paidSubjectNotPurchasedIgnoresTheTap() {
        steps.openSubjects()
        steps.tapStart("Business English")
        // A real sleep, then an idle main looper, so any work started by the tap has run before
        // the checks.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.selectSubjectScreen, steps.destination())
        // Both stay at -1, as openSubjects left them.
        assertEquals(-1, AppPrefs.subjectId)
        assertEquals(-1, steps.user.subjectId)
    }

    @Test
    fun purchasedSubjectWithOffersOpensItsOffers() {
        synchronized(rule.server.state) { steps.user.purchasedSubjectIds += 2 }
        steps.openSubjects()
        steps.tapStart("Business English")
        assertEquals(R.id.offersListScreen, steps.nextDestination(R.id.selectSubjectScreen))
        // The subject is saved as well as the offers being opened.
        assertEquals(2, AppPrefs.subjectId)
    }

    @Test
    fun serverRefusalOfAPaidSubjectIsShownAndNothingIsSaved() {
        synchronized(rule.server.state) { steps.user.purchasedSubjectIds += 2 }
        steps.openSubjects()
        // The purchase is gone by the time of the tap: the server's own check refuses the change.
        synchronized(rule.server.state) { steps.user.purchasedSubjectIds -= 2 }
        steps.tapStart("Business English")
        // The refusal shows in a Material snackbar carrying the server's message.
        val message = waitFor { steps.activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text }
        assertEquals("Subject 2 is not purchased", message.toString())
        assertEquals(R.id.selectSubjectScreen, steps.destination())
        // Nothing is saved after the refusal.
        assertEquals(-1, AppPrefs.subjectId)
    }

    @Test
    fun filterModeOneShowsOnlyTheSubjectsInTheAppsLanguage() {
        val state = rule.server.state
        // The company's subjectsFilterMode is set to 1 before the list loads; the list then holds
        // just these two subjects, in this order.
        synchronized(state) { state.company = JsonObject(state.company + ("subjectsFilterMode" to JsonPrimitive(1))) }
        assertEquals(listOf("Business English", "Spoken French"), steps.openSubjects().items.map { it.name })
    }
}
