/*
 * Opens the payments screen from the home button for the signed-in student, reads the two rows the
 * seed gives, then taps the event payment to check that it leads to that event's details. The list
 * is awaited until it has exactly two children, so the reads by row index that follow find both
 * rows.
 */
package com.synoza.ui.payments

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.launchApp
import com.synoza.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentsScreenTest {

    @get:Rule
    val rule = CourseServerRule()

    @Test
    fun homePaymentsButtonListsThePaymentsAndAnEventPaymentOpensTheEvent() {
        rule.signIn()
        val activity = launchApp()
        val navController = activity.navHostFragment.navController
        waitFor { activity.findViewById<View>(R.id.buttonPayments) }!!.performClick()
        assertEquals(R.id.paymentsScreen, navController.currentDestination?.id)

        val list = waitFor { activity.findViewById<RecyclerView>(R.id.recyclerPayments)?.takeIf { it.childCount == 2 } }!!
        // Local helpers read a view from the list's child at the given index; children follow
        // display order.
        fun text(row: Int, id: Int) = list.getChildAt(row).findViewById<TextView>(id).text.toString()
        fun shown(row: Int, id: Int) = list.getChildAt(row).findViewById<View>(id).visibility == View.VISIBLE
        // The seed's two payments of the student, the latest first (the app speaks French).
        assertEquals("Business English, 1 month", text(0, R.id.textName))
        assertEquals("19.99 EUR", text(0, R.id.textPrice))
        assertEquals("Remboursé", text(0, R.id.textStatus))
        assertEquals("jusqu'au 01/02/2026", text(0, R.id.textUntil))
        assertEquals("Calligraphy workshop", text(1, R.id.textName))
        assertEquals("Annulé", text(1, R.id.textStatus))
        // The cancelled event payment has no until text showing.
        assertFalse(shown(1, R.id.textUntil))

        // Clicking the event payment's row navigates with that event's id, 2.
        list.getChildAt(1).performClick()
        assertEquals(R.id.eventDetailsScreen, navController.currentDestination?.id)
        assertEquals(2, navController.currentBackStackEntry!!.arguments!!.getInt("eventId"))
    }
}
