package com.synoza.ui.select_subject

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.launchApp
import com.synoza.ui.MainActivity
import com.synoza.waitFor
import ui.selectsubject.impl.SubjectsAdapter

/** The steps to the subject choice and through it, for the tests of subjects, offers and language. */
class SubjectSteps(private val rule: CourseServerRule) {
    lateinit var activity: MainActivity
    val user get() = rule.server.state.findUser("student@example.com")!!

    fun destination() = activity.navHostFragment.navController.currentDestination?.id

    /** The destination reached from [from], or null when none is within the wait. */
    fun nextDestination(from: Int) = waitFor { destination().takeIf { it != from } }

    /** A signed-in user with no subject yet, on the subject choice that login opens for them. */
    fun openSubjects(): SubjectsAdapter {
        synchronized(rule.server.state) { user.subjectId = -1 }
        rule.signIn()
        activity = launchApp()
        waitFor { destination().takeIf { it == R.id.checkEmailScreen } }
        activity.navHostFragment.navController.navigate(R.id.selectSubjectScreen)
        return waitFor { subjects()?.takeIf { it.itemCount > 0 } }!!
    }

    fun subjects() = activity.findViewById<RecyclerView>(R.id.recyclerSubjects)?.adapter as SubjectsAdapter?

    /** Taps the start button of the subject called [name]. */
    fun tapStart(name: String) {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerSubjects)
        val position = subjects()!!.items.indexOfFirst { it.name == name }
        list.scrollToPosition(position)
        waitFor { list.findViewHolderForAdapterPosition(position) }!!.itemView.findViewById<View>(R.id.buttonStart).performClick()
    }
}
