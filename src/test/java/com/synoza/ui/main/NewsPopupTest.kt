/*
 * Tests the news popup: its badge and its first item, which opens a deck in the learn screen, or a
 * URL when the item carries one. A news notification intent opens the popup on the main screen.
 * `openNews` waits for the first row's title, because the list is filled after a background diff.
 */
package com.synoza.ui.main

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.synoza.App
import com.synoza.fassaha.R
import com.synoza.ui.MainActivity
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsPopupTest : MainScreenTestBase() {

    /**
     * The badge is a child of the news button.
     */
    private fun newsBadge() = activity.findViewById<View>(R.id.buttonNews).findViewById<TextView>(R.id.badgeTextView)

    private fun openNews() {
        activity.findViewById<View>(R.id.buttonNews).performClick()
        assertSoon("New deck: Numbers") { recycler(R.id.recyclerNews)?.getChildAt(0)?.findViewById<TextView>(R.id.textName)?.text?.toString() }
    }

    @Test
    fun newsWithADeckOpensTheLearnScreenOnIt() {
        openHome()
        // One unread news item, since `signIn` cleared the seen news.
        assertEquals("1", newsBadge().text)
        openNews()
        // Seen: the badge goes.
        assertEquals(View.GONE, newsBadge().visibility)
        tapRow(R.id.recyclerNews, 0)
        // The seeded first news item points to deck 2.
        assertEquals(2, learnDeckId)
    }

    @Test
    fun newsWithAUrlOpensIt() {
        synchronized(server.server.state) {
            val news = server.server.state.news
            // Adds a `url` key to the first item, under the lock and before the app loads the
            // news.
            news[0] = JsonObject(news[0] + ("url" to JsonPrimitive("https://school.example/news/1")))
        }
        openHome()
        openNews()
        tapRow(R.id.recyclerNews, 0)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://school.example/news/1"), intent.data)
        // With a URL the item opens it through the system and does not open the learn screen.
        assertEquals(null, learnDeckId)
    }

    @Test
    fun aNewsNotificationOpensThePopupOnTheMainScreen() {
        signIn()
        // An intent with the notification action and a `newsId` extra, as a notification tap would
        // send.
        val intent = Intent(App.instance, MainActivity::class.java).setAction("NOTIFICATION_ACTION_NEWS").putExtra("newsId", 1)
        // `setup()` drives the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertSoon("New deck: Numbers") { recycler(R.id.recyclerNews)?.getChildAt(0)?.findViewById<TextView>(R.id.textName)?.text?.toString() }
        assertEquals(R.id.mainScreen, navController.currentDestination?.id)
    }
}
