package com.synoza.ui.select_subject

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.session.AppPrefs
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.launchApp
import com.synoza.ui.MainActivity
import com.synoza.waitFor
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.selectsubject.impl.SubjectsAdapter

@RunWith(RobolectricTestRunner::class)
class SelectSubjectTest {

    @get:Rule
    val rule = CourseServerRule()

    private lateinit var activity: MainActivity
    private val user get() = rule.server.state.findUser("student@example.com")!!
    private fun destination() = activity.navHostFragment.navController.currentDestination?.id

    /** A signed-in user with no subject yet, on the subject choice that login opens for them. */
    private fun openSubjects(): SubjectsAdapter {
        synchronized(rule.server.state) { user.subjectId = -1 }
        rule.signIn()
        activity = launchApp()
        waitFor { destination().takeIf { it == R.id.checkEmailScreen } }
        activity.navHostFragment.navController.navigate(R.id.selectSubjectScreen)
        return waitFor { subjects()?.takeIf { it.itemCount > 0 } }!!
    }

    private fun subjects() = activity.findViewById<RecyclerView>(R.id.recyclerSubjects)?.adapter as SubjectsAdapter?

    private fun tapStart(name: String) {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerSubjects)
        val position = subjects()!!.items.indexOfFirst { it.name == name }
        list.scrollToPosition(position)
        waitFor { list.findViewHolderForAdapterPosition(position) }!!.itemView.findViewById<View>(R.id.buttonStart).performClick()
    }

    @Test
    fun freeSubjectIsChosenAndOpensMain() {
        openSubjects()
        tapStart("Arabic for beginners")
        assertEquals(R.id.mainScreen, waitFor { destination().takeIf { it != R.id.selectSubjectScreen } })
        assertEquals(1, AppPrefs.subjectId)
        assertEquals(1, user.subjectId)
    }

    @Test
    fun paidSubjectNotPurchasedIgnoresTheTap() {
        openSubjects()
        tapStart("Business English")
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.selectSubjectScreen, destination())
        assertEquals(-1, AppPrefs.subjectId)
        assertEquals(-1, user.subjectId)
    }

    @Test
    fun purchasedSubjectWithOffersOpensItsOffers() {
        synchronized(rule.server.state) { user.purchasedSubjectIds += 2 }
        openSubjects()
        tapStart("Business English")
        assertEquals(R.id.offersListScreen, waitFor { destination().takeIf { it != R.id.selectSubjectScreen } })
        assertEquals(2, AppPrefs.subjectId)
    }

    @Test
    fun filterModeOneShowsOnlyTheSubjectsInTheAppsLanguage() {
        synchronized(rule.server.state) {
            rule.server.state.company = JsonObject(rule.server.state.company + ("subjectsFilterMode" to JsonPrimitive(1)))
        }
        val names = openSubjects().items.map { it.name }
        assertEquals(listOf("Business English", "Spoken French"), names)
    }
}
