/*
 * Robolectric tests of the event details screen, built on TabTestBase. Each test opens an event by
 * navigating the main screen's controller with an eventId and waits until the screen's data has
 * loaded. It then taps the screen's buttons and reads the outcome from the first user's
 * server-side sets, from activities Robolectric recorded as started, or from the latest dialog.
 * Paid events open the server's shop page in a WebView dialog. openPayment gets that far, and
 * shopGoesTo plays the shop's final redirect that the app reacts to.
 */
package com.synoza.ui.event_details

import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.os.bundleOf
import com.synoza.App
import com.synoza.fassaha.R
import com.synoza.ui.main.tabs.TabTestBase
import com.synoza.waitFor
import coursestub.User
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class EventDetailsTest : TabTestBase() {

    /**
     * A getter, so each read sees the server's current first user, including changes the server
     * made.
     */
    private val user: User get() = server.server.state.users.first()

    /**
     * Looks the id up inside the details fragment's own view. It throws if the screen is not
     * present.
     */
    private fun view(id: Int): View = find(EventDetailsScreen::class.java)!!.requireView().findViewById(id)

    /** Opens the details of event [id] from the main screen, once they are shown. */
    private fun open(id: Int) {
        openHome()
        activity.navHostFragment.navController.navigate(R.id.eventDetailsScreen, bundleOf("eventId" to id))
        // Loading counts as over only once the fragment's data is set. settle(20) lets the app run
        // between polls.
        waitFor { settle(20); find(EventDetailsScreen::class.java)?.takeIf { it.data != null } }
    }

    private fun shown(id: Int) = (view(id) as TextView).text.toString()

    @Test
    fun interestRegistersForTheEvent() {
        open(1)
        // textGroup begins with the count of interested users, 3 before and 4 after the tap, so
        // only the first two characters are compared.
        assertEquals("3/", shown(R.id.textGroup).take(2))
        view(R.id.buttonInterested).performClick()
        assertEquals(activity.getString(R.string.event_registered_info), waitFor { settle(20); popupMessage() })
        assertTrue(1 in user.interestedEventIds)
        assertEquals("4/", shown(R.id.textGroup).take(2))
    }

    @Test
    fun aRefusedInterestLetsTheUserTryAgain() {
        // At the event's limit of two events, so the server refuses a third.
        user.interestedEventIds += setOf(2, 3)
        open(1)
        view(R.id.buttonInterested).performClick()
        // The progress background going GONE marks the end of the refused request. The enabled
        // button is what lets the user try again.
        assertNotNull(waitFor { settle(20); view(R.id.progressBackground).takeIf { it.visibility == View.GONE } })
        assertTrue(view(R.id.buttonInterested).isEnabled)
    }

    @Test
    fun theMeetingLinkOpensWhenTheEventIsNear() {
        val events = server.server.state.events
        // Moving event 1's date to one hour from now, with the user already interested, is what
        // enables the join button.
        events[0] = JsonObject(events[0] + ("date" to JsonPrimitive(System.currentTimeMillis() + 3600_000)))
        user.interestedEventIds += 1
        open(1)
        assertTrue(view(R.id.buttonJoin).isEnabled)
        view(R.id.buttonJoin).performClick()
        // Join starts an external activity that views the meeting URL.
        assertEquals(Uri.parse("https://meet.example/club"), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun addToCalendarFillsTheCalendarsForm() {
        open(3)
        (view(R.id.checkBoxAddToCalendar) as CheckBox).isChecked = true
        // Checking the box starts the calendar insert right away, so the intent is read straight
        // after.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, intent.action)
        assertEquals("Reading circle", intent.getStringExtra(CalendarContract.Events.TITLE))
        assertEquals(1770285600000, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
    }

    @Test
    fun theLinkedDeckOpensTheLearnScreen() {
        open(1)
        view(R.id.buttonDeck).performClick()
        // The deck button navigates to the learn screen with the event's deckId, 1 here.
        assertEquals(1, argsOf(R.id.learnScreen).getInt("deckId"))
    }

    /** Opens paid event 2 and its payment page; returns the page's web view. */
    private fun openPayment(): WebView {
        open(2)
        // Event 2 costs 15.00 EUR and is not yet bought, so its deck stays hidden and the interest
        // button offers to buy it.
        assertFalse("a paid event not bought hides its deck", view(R.id.buttonDeck).isShown)
        assertEquals(activity.getString(R.string.event_buy, "15.00 EUR"), shown(R.id.textInterested))
        view(R.id.buttonInterested).performClick()
        val webView = waitFor { settle(20); ShadowDialog.getLatestDialog()?.findViewById<WebView>(R.id.webView) }!!
        // The dialog's page is the server's shop URL followed by events/2.
        assertEquals(server.server.shopUrl + "events/2", shadowOf(webView).lastLoadedUrl)
        return webView
    }

    /** The shop sends the page to [url], as the page would once the user acts on it. */
    private fun shopGoesTo(webView: WebView, url: String) {
        // The WebView client's override hook is called by hand with a main-frame redirect to url,
        // which is how the app learns the payment's outcome.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // Returns once the payment dialog is no longer showing.
        waitFor { settle(20); ShadowDialog.getLatestDialog()?.takeIf { !it.isShowing } }
    }

    @Test
    fun payingOnTheShopsPageBuysAndRegisters() {
        val webView = openPayment()
        // The user pays on the page: its form is posted with the order the page was made for.
        val page = (URL(shadowOf(webView).lastLoadedUrl).openConnection() as HttpURLConnection).run {
            setRequestProperty("authorization", App.instance.getAuthToken())
            inputStream.reader().readText()
        }
        // The form's action is taken from the page's HTML and resolved against the server's base
        // URL.
        val action = Regex("action=\"([^\"]+)\"").find(page)!!.groupValues[1]
        val result = (URL(URL(server.server.baseUrl), action).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            // Redirects are not followed, so the Location header, the shop's result URL, can be
            // passed to shopGoesTo.
            instanceFollowRedirects = false
            getHeaderField("Location")
        }
        shopGoesTo(webView, result)
        // Registration for the event follows the purchase, so the test waits for it before
        // checking the purchase.
        assertTrue(waitFor { settle(20); (2 in user.interestedEventIds).takeIf { it } } == true)
        assertTrue(2 in user.purchasedEventIds)
    }

    @Test
    fun cancellingThePaymentBuysNothing() {
        shopGoesTo(openPayment(), "https://shop.example/cancel")
        // Settling for 1500 ms gives a purchase time to appear if one were made.
        settle(1500)
        assertFalse(2 in user.purchasedEventIds || 2 in user.interestedEventIds)
    }
}
