/*
 * Tests the offers list of a free subject. openOffers goes through SubjectSteps to the subject
 * choice, starts the subject with offers, waits for navigation away from the choice and then for
 * the OffersAdapter to hold items. Buying goes through the BillingHelper singleton; since no store
 * answers under Robolectric, one test calls onPurchasesUpdated itself to deliver a completed
 * purchase. The other tests enter without buying, or submit changed offers to check how a reused
 * row hides its discount views.
 */
package com.synoza.ui.offers

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.offers.OffersAdapter
import app.session.BillingHelper
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.ui.select_subject.SubjectSteps
import com.synoza.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OffersTest {

    @get:Rule
    val rule = CourseServerRule()

    /**
     * Built with the rule, so its steps share the server state the rule serves for each test.
     */
    private val steps = SubjectSteps(rule)

    /** The offers of the free subject that has some, drawn once billing has answered. */
    private fun openOffers(): OffersAdapter {
        steps.openSubjects()
        steps.tapStart("Spoken French")
        // The wait ends on the first destination that is not the subject choice.
        steps.nextDestination(R.id.selectSubjectScreen)
        val list = waitFor { steps.activity.findViewById<RecyclerView>(R.id.recyclerOffers) }!!
        // The cast expects the list to carry an OffersAdapter; the wait ends at the first
        // non-empty one.
        return waitFor { (list.adapter as OffersAdapter).takeIf { it.itemCount > 0 } }!!
    }

    private fun tapBuy() {
        val list = steps.activity.findViewById<RecyclerView>(R.id.recyclerOffers)
        // Waits until row 0 has a view holder, then taps that row's buy button.
        waitFor { list.findViewHolderForAdapterPosition(0) }!!.itemView.findViewById<View>(R.id.buttonBuyOffer).performClick()
        // A real sleep lets work off the main thread go on, then the main looper runs whatever it
        // posted.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun offersAreShownUnpaidAndBuyingIsRefused() {
        // One offer, not yet purchased.
        assertEquals(listOf(false), openOffers().items.map { it.isPurchased })
        tapBuy()
        // No store here: billing finds no product, so no purchase flow starts and nothing is paid.
        assertNull(BillingHelper.instance!!.pendingCallback)
        assertEquals(R.id.offersListScreen, steps.destination())
        // Subject 3 is not added to the user's purchases on the server.
        assertFalse(3 in steps.user.purchasedSubjectIds)
    }

    @Test
    fun aPurchaseSetByTheTestIsReportedAndGivesTheSubject() {
        openOffers()
        tapBuy()
        // A purchase built from its JSON and an empty signature.
        val purchase = Purchase(
            """{"orderId":"GPA.3100-0001","productId":"31","purchaseToken":"token-31","purchaseState":1,"acknowledged":false}""",
            "",
        )
        // The purchase is handed in with an OK result, as the billing library delivers one.
        BillingHelper.instance!!.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), listOf(purchase))
        // takeIf keeps the wait going while subject 3 is missing from the user's purchases, so the
        // assertion sees true only once the purchase has been handled.
        assertEquals(true, waitFor { (3 in steps.user.purchasedSubjectIds).takeIf { it } })
    }

    @Test
    fun enterWithoutBuyingOpensMain() {
        openOffers()
        steps.activity.findViewById<View>(R.id.buttonEnter).performClick()
        // The screen first returns to the subject choice; nextDestination then waits for the move
        // away from it.
        waitFor { steps.destination().takeIf { it == R.id.selectSubjectScreen } }
        assertEquals(R.id.mainScreen, steps.nextDestination(R.id.selectSubjectScreen))
    }

    @Test
    fun aRowReusedForAnOfferWithoutADiscountShowsNone() {
        val adapter = openOffers()
        // A lambda, so each call fetches row 0 afresh after the adapter rebinds it.
        val row = { waitFor { steps.activity.findViewById<RecyclerView>(R.id.recyclerOffers).findViewHolderForAdapterPosition(0) }!!.itemView }
        // The seed's first offer has a discount, so the old price shows before any change.
        assertEquals(View.VISIBLE, row().findViewById<View>(R.id.textOldPrice).visibility)
        // No old price, then an old price without a current price.
        for (offer in listOf(adapter.items[0].copy(oldPrice = null), adapter.items[0].copy(price = null))) {
            adapter.submitList(listOf(offer))
            // Idling the main looper lets the list update and the rebind run before the row is
            // read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.GONE, row().findViewById<View>(R.id.textOldPrice).visibility)
            assertEquals(View.GONE, row().findViewById<View>(R.id.imagePercDiscount).visibility)
        }
    }
}
