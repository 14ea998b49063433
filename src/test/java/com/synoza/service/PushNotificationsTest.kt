/*
 * Drives MyFirebaseMessagingService directly with data messages shaped as Firebase delivers them,
 * then reads the NotificationManager's active notifications by tag to check channels, titles and
 * which messages are dropped. Each test signs the student in first, so the default userId of 1 in
 * deliver belongs to the signed-in user. A notification's content intent is then replayed, either
 * as the launch intent of a new activity or through the running activity's handleIntent, to see
 * which screen opens and with which id arguments.
 */
package com.synoza.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.synoza.CourseServerRule
import com.synoza.fassaha.R
import com.synoza.launchApp
import com.synoza.ui.MainActivity
import com.synoza.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationsTest {

    /**
     * Gives each test its own course server, and clears activities and app-wide state after it.
     */
    @get:Rule
    val rule = CourseServerRule()

    private lateinit var service: MyFirebaseMessagingService

    /**
     * Read through the service, so the notifications it posted are the ones listed.
     */
    private val manager get() = service.getSystemService(NotificationManager::class.java)

    @Before
    fun start() {
        // Signing in before the service is built puts the user ids in the prefs, so messages for
        // user 1 count as this user's.
        rule.signIn()
        service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
    }

    /** Hands the service a data message as Firebase delivers it. */
    private fun deliver(type: String, data: String, userId: Int? = 1) {
        // Every data value is a string, so userId is too. A null userId leaves the key out:
        // deliver("TEST", d, null) sends only type and data.
        val values = mapOf("type" to type, "data" to data) + (userId?.let { mapOf("userId" to "$it") } ?: emptyMap())
        // The message goes straight to onMessageReceived, with no Firebase connection involved.
        service.onMessageReceived(RemoteMessage.Builder("fassaha@fcm.googleapis.com").setData(values).build())
    }

    /**
     * The server's event with this id as JSON text, the payload an EVENT message carries. first
     * throws if no event has that id.
     */
    private fun event(id: Int) = synchronized(rule.server.state) { rule.server.state.events.first { it["id"].toString() == "$id" }.toString() }

    /**
     * One notification per message type, found by the tag the service gives it, such as EVENT or
     * NEWS. Null when none is active.
     */
    private fun posted(tag: String): Notification? = manager.activeNotifications.firstOrNull { it.tag == tag }?.notification

    private val Notification.title get() = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    /** Messages of every other type for the signed-in user; a news one is posted once its picture has loaded or failed. */
    private fun deliverTheOtherTypes() {
        // Its name fills the payment title checked in the channel test.
        deliver("PAYMENT", """{"id":7,"createdAt":1767225600000,"name":"Spring term","type":"PAYMENT","typeId":1,"currency":"uah","price":250.0,"untilDate":1767830400000,"status":"PENDING","statusDate":1767225600000}""")
        // The news payload is the server's first news item, so its picture is fetched from the
        // same server.
        deliver("news", synchronized(rule.server.state) { rule.server.state.news[0].toString() })
        deliver("HOMEWORK", """{"homework":{"id":1,"status":"APPROVED","type":"EXERCISE"},"deck":{"id":1,"name":"Greetings"},"user":{"id":2,"name":"Amina"}}""")
        deliver("HOMEWORK_TODO", """{"id":2,"user":{"id":2,"name":"Amina"}}""")
        // Only news needs a wait, because of its picture. The other types are already posted when
        // deliver returns, so once NEWS appears all four are there.
        waitFor { posted("NEWS") }
    }

    @Test
    fun aPushedEventIsShownAndItsTapOpensTheEvent() {
        deliver("EVENT", event(1))
        val notification = posted("EVENT")!!
        assertEquals("CHANNEL_ID_EVENTS", notification.channelId)
        assertEquals(service.getString(R.string.notification_event_title, "Conversation club"), notification.title)

        // The notification's saved intent becomes the launch intent, as a tap from the shade
        // starts the activity.
        val activity = launchApp(shadowOf(notification.contentIntent).savedIntent)
        // An empty name counts as not loaded yet, so this waits until the event has arrived and
        // filled the details screen.
        val name = waitFor { activity.findViewById<TextView?>(R.id.textName)?.text?.toString()?.ifEmpty { null } }
        assertEquals(R.id.eventDetailsScreen, activity.navHostFragment.navController.currentDestination?.id)
        assertEquals("Conversation club", name)
    }

    @Test
    fun eachTypeIsPostedOnItsChannelForTheSignedInUserOnly() {
        deliverTheOtherTypes()
        // A test message needs no recipient; another user's message and an unknown type are dropped.
        deliver("TEST", """{"name":"Check","description":"It works"}""", userId = null)
        // Addressed to user 2, not to the signed-in user.
        deliver("EVENT", event(2), userId = 2)
        deliver("SURVEY", "{}")
        // Comparing the whole map proves that each kept type has its own channel, that TEST shares
        // the events channel, and that the three dropped messages posted nothing.
        assertEquals(
            mapOf(
                "PAYMENT" to "CHANNEL_ID_PAYMENTS", "NEWS" to "CHANNEL_ID_NEWS", "HOMEWORK" to "CHANNEL_ID_HOMEWORK",
                "HOMEWORK_TODO" to "CHANNEL_ID_HOMEWORK_TODO", "TEST" to "CHANNEL_ID_EVENTS"
            ),
            manager.activeNotifications.associate { it.tag to it.notification.channelId }
        )
        assertEquals(service.getString(R.string.notification_payment_title, "Spring term"), posted("PAYMENT")!!.title)
        assertEquals(
            service.getString(R.string.notification_homework_title_exercise, "Greetings", service.getString(R.string.homework_status_approved)),
            posted("HOMEWORK")!!.title
        )

    }

    @Test
    fun tappingANotificationOpensItsScreen() {
        deliverTheOtherTypes()
        // Launched without an intent, so each tap reaches the running activity through
        // handleIntent, as a new intent would.
        val activity = launchApp()
        val navController = activity.navHostFragment.navController
        // Returns where the tap led, plus only the back-stack arguments whose names end in Id. For
        // example, the news tap gives mainScreen with newsId 1.
        fun tap(tag: String): Pair<Int?, Any?> {
            assertEquals(true, activity.handleIntent(shadowOf(posted(tag)!!.contentIntent).savedIntent))
            val destination = navController.currentDestination?.id
            return destination to navController.currentBackStackEntry?.arguments?.let { args -> args.keySet().filter { it.endsWith("Id") }.associateWith { args.get(it) } }
        }
        assertEquals(R.id.paymentsScreen, tap("PAYMENT").first)
        // News opens on the main screen with its id, not on a screen of its own.
        assertEquals(R.id.mainScreen to mapOf("newsId" to 1), tap("NEWS"))
        assertEquals(R.id.homeworkScreen to mapOf("homeworkId" to 1), tap("HOMEWORK"))
        assertEquals(R.id.homeworkTodoScreen to mapOf("homeworkTodoId" to 2), tap("HOMEWORK_TODO"))
        // The intent is consumed: the activity's own intent no longer asks for a screen.
        assertEquals(false, activity.handleIntent(activity.intent))
    }
}
