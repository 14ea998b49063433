/*
 * Checks the profile screen that openProfile opens for the seeded student: the name, email, rank,
 * point and time counts, company, subject and chat button, then the company card's expansion and
 * its phone link. The dial intent is read from Robolectric's shadow activity, which records
 * started intents rather than launching them.
 */
package com.synoza.ui.profile

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @get:Rule
    val rule = CourseServerRule()

    @Test
    fun showsUserCountsAndCompany() {
        val activity = rule.openProfile()
        assertEquals("Sam Student", activity.text(R.id.textName))
        assertEquals("student@example.com", activity.text(R.id.textUserEmail))
        // 120 points: only Amina (240) is ahead.
        assertEquals("#2", activity.text(R.id.textRank))
        val points = activity.findViewById<View>(R.id.countPoints)
        // The counts share one layout, so each value is read from the textCount inside its own
        // container.
        assertEquals("120", points.findViewById<TextView>(R.id.textCount).text.toString())
        // 18000 seconds on the server are sent as 5 hours.
        assertEquals("5 h", activity.findViewById<View>(R.id.countSpendTime).findViewById<TextView>(R.id.textCount).text.toString())
        assertEquals("Demo Language School", activity.text(R.id.textCompanyName))
        assertEquals("Arabic for beginners", activity.text(R.id.textSubject))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fabChat).visibility)
    }

    @Test
    fun companyCardExpandsAndAPhoneTapOpensTheDialer() {
        val activity = rule.openProfile()
        val expanded = activity.findViewById<View>(R.id.layoutCompanyInfoExpanded)
        // The expanded part starts hidden; clicking the label shows it and turns the label into
        // the hide text.
        assertEquals(View.GONE, expanded.visibility)
        activity.findViewById<View>(R.id.textShowInfo).performClick()
        assertEquals(View.VISIBLE, expanded.visibility)
        assertEquals(activity.getString(R.string.profile_company_hide_info), activity.text(R.id.textShowInfo))
        // The first child of the phones layout is the company's first phone, shown as a TextView.
        val phone = activity.findViewById<ViewGroup>(R.id.layoutCompanyPhones).getChildAt(0) as TextView
        assertEquals("+33 1 00 00 00 00", phone.text.toString())
        phone.performClick()
        // nextStartedActivity takes the recorded intent; ACTION_DIAL with a tel URI opens the
        // dialer with the number filled in, without placing a call.
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+33 1 00 00 00 00", dial.data.toString())
    }
}
