/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification that
 * opens MainActivity with the item's id. onMessageReceived reads the message's "type" and JSON
 * "data" fields and decodes the data into a model chosen by the type. TEST messages are shown to
 * anyone, while every other type needs a "userId" field that matches the signed-in user in
 * AppPrefs. News pushes first load an image through Glide, and the load callbacks post the
 * notification through the companion's showNewsNotification. onNewToken replaces the shared
 * ScopeHolder scope with a fresh one that sends the new token.
 */
package com.synoza.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.text.HtmlCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.synoza.App
import com.synoza.fassaha.R
import com.synoza.models.Event
import com.synoza.models.learn.homeworks.HomeworkItemType as HomeworkType
import com.synoza.models.News
import com.synoza.models.NotificationType
import com.synoza.models.Payment
import com.synoza.models.TestNotification
import com.synoza.models.notifications.HomeworkNotification
import com.synoza.models.notifications.HomeworkTodoNotification
import com.synoza.ui.MainActivity

import app.session.AppPrefs
import app.session.FileLogger
import app.session.ViewTracker

import app.audio.ScopeHolder
import app.audio.trySendFirebaseToken

import ui.helpers.formatDecimals

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import notifications.NotificationChannel

import utils.BundleUtils

/**
 * Every notification is posted with a tag per type plus the item id, so a later push for the same
 * item replaces the earlier notification instead of stacking.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Wraps the base context in a copy of its configuration with the locale from
     * AppPrefs.language.code. Every getString call in this service then resolves in the app's
     * chosen language rather than the device language, and the base configuration itself is left
     * unchanged.
     */
    override fun attachBaseContext(base: Context) {
        val configuration = base.resources.configuration
        val override = Configuration(configuration)
        override.setLocale(Locale(AppPrefs.language.code))
        super.attachBaseContext(base.createConfigurationContext(override))
    }

    /**
     * Only logs the call; no messages are fetched again and nothing is shown.
     */
    override fun onDeletedMessages() {
        FileLogger.log("fcm", "MyFirebaseMessagingService.onDeletedMessages was called")
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Logs the raw data map and any notification title and body before filtering, so dropped
        // messages still leave a trace in the log.
        FileLogger.log("fcm", "MyFirebaseMessagingService.onMessageReceived: data=${message.data} notification=${message.notification?.run { "Notification(title=$title, body=$body)" }}")

        // Both "type" and "data" are required, and a message missing either one is ignored without
        // being logged further.
        val typeString = message.data["type"] ?: return
        val dataString = message.data["data"] ?: return

        // The incoming type is uppercased before it is compared with the enum names, so "event"
        // and "Event" both map to EVENT. Any unmatched string becomes UNKNOWN.
        val type = NotificationType.values().find {
            it.name == typeString.uppercase()
        } ?: NotificationType.UNKNOWN

        val notificationManager = NotificationManagerCompat.from(this)
        // This check runs before any decoding, so while notifications are disabled nothing is
        // decoded, and even UNKNOWN types go unreported.
        if (!notificationManager.areNotificationsEnabled()) return

        // Test notifications are shown without checking the recipient
        if (type == NotificationType.TEST) {
            // decodeFromString throws on malformed JSON, and nothing here catches it, so the
            // exception leaves onMessageReceived.
            val test = App.json.decodeFromString(TestNotification.serializer(), dataString)
            // Both values come from the moment of receipt, formatted in the app language's locale,
            // for example "05 Mar" and "14:30". They fill the event description string, which then
            // serves as the title.
            val month = SimpleDateFormat("dd MMM", AppPrefs.language.locale).format(System.currentTimeMillis())
            val time = SimpleDateFormat("HH:mm", AppPrefs.language.locale).format(System.currentTimeMillis())

            val title = getString(R.string.notification_event_description, month, time)

            val builder = NotificationCompat.Builder(this, NotificationChannel.EVENT.channelId)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setColor(BundleUtils.getColorCompat(this, R.color.colorCompany))
                .setContentTitle(title)
                .setStyle(NotificationCompat.BigTextStyle().bigText(test.description))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)

            // The fixed tag "TEST" and id 0 make each new test notification replace the previous
            // one.
            notificationManager.notify("TEST", 0, builder.build())

            FileLogger.log("fcm", "MyFirebaseMessagingService.showTestNotification: done")
            return
        }

        // A missing or non-numeric userId drops the message. This applies to every type except
        // TEST.
        val userId = message.data["userId"]?.toIntOrNull() ?: return
        FileLogger.log(
            "fcm",
            "MyFirebaseMessagingService.onMessageReceived: Preferences: authToken: ${if (AppPrefs.authToken.isEmpty()) "empty" else "<hidden>"}, userId: ${AppPrefs.userId}"
        )
        // Only messages addressed to the signed-in user are shown
        if (AppPrefs.authToken.isEmpty() || AppPrefs.userId != userId) return

        when (type) {
            NotificationType.EVENT -> {
                // The same decode-may-throw behaviour applies to each branch below.
                val event = App.json.decodeFromString(Event.serializer(), dataString)
                // Only the day, month and time of event.date are shown. The year is left out.
                val month = SimpleDateFormat("dd MMM", AppPrefs.language.locale).format(event.date)
                val time = SimpleDateFormat("HH:mm", AppPrefs.language.locale).format(event.date)

                val title = getString(R.string.notification_event_title, event.name)
                val description = getString(R.string.notification_event_description, month, time)

                // With FLAG_ACTIVITY_SINGLE_TOP, a MainActivity already on top receives this
                // intent instead of a new instance being created. The action names the channel,
                // and the extra carries the event id.
                val contentIntent = Intent(this, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    action = NotificationChannel.EVENT.action
                    putExtra("eventId", event.id)
                }.createContentIntent(event.id)

                // Each branch builds its notification on its own channel with the same small icon,
                // colour, default priority and auto-cancel, so tapping the notification dismisses
                // it.
                val builder = NotificationCompat.Builder(this, NotificationChannel.EVENT.channelId)
                    .setSmallIcon(R.drawable.ic_notification_small)
                    .setColor(BundleUtils.getColorCompat(this, R.color.colorCompany))
                    .setContentTitle(title)
                    .setContentIntent(contentIntent)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(description))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)

                // The website action is added only when a meeting URL is present. It opens the URL
                // in whatever app handles ACTION_VIEW.
                if (event.meetingUrl.isNotEmpty()) {
                    val uri = Uri.parse(event.meetingUrl)
                    builder.addAction(
                        R.drawable.ic_launcher_foreground,
                        getString(R.string.notification_go_to_website),
                        PendingIntent.getActivity(this, 0, Intent(Intent.ACTION_VIEW, uri), PendingIntent.FLAG_IMMUTABLE)
                    )
                }

                // The event id serves as both the notification id and, through
                // createContentIntent, the PendingIntent request code.
                notificationManager.notify("EVENT", event.id, builder.build())

                FileLogger.log("fcm", "MyFirebaseMessagingService.showEventNotification: done")
            }
            NotificationType.PAYMENT -> {
                val payment = App.json.decodeFromString(Payment.serializer(), dataString)
                // untilDate is reduced to day and month for the description.
                val month = SimpleDateFormat("dd MMM", AppPrefs.language.locale).format(payment.untilDate)

                val title = getString(R.string.notification_payment_title, payment.name)
                val description = getString(
                    R.string.notification_payment_description,
                    payment.run {
                        // Whole prices in "uah" drop the decimals, so 250.0 shows as "250 UAH".
                        // For 99.5, price % 1 is 0.5, so it goes through formatDecimals(2). The
                        // comparison is case-sensitive, so "UAH" always takes the decimal branch.
                        if (currency == "uah" && price % 1 == 0f) {
                            "${price.toInt()} ${currency.uppercase()}"
                        } else "${price.formatDecimals(2)} ${currency.uppercase()}"
                    },
                    month
                )

                val contentIntent = Intent(this, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    action = NotificationChannel.PAYMENT.action
                    putExtra("paymentId", payment.id)
                }.createContentIntent(payment.id)

                val builder = NotificationCompat.Builder(this, NotificationChannel.PAYMENT.channelId)
                    .setSmallIcon(R.drawable.ic_notification_small)
                    .setColor(BundleUtils.getColorCompat(this, R.color.colorCompany))
                    .setContentTitle(title)
                    .setContentIntent(contentIntent)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(description))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)

                notificationManager.notify("PAYMENT", payment.id, builder.build())

                FileLogger.log("fcm", "MyFirebaseMessagingService.showPaymentNotification: done")
            }
            NotificationType.NEWS -> {
                val news = App.json.decodeFromString(News.serializer(), dataString)

                // The news item is marked as viewed as soon as the push arrives, before its
                // notification is even posted.
                ViewTracker.markNewsViewed(listOf(news))

                // Glide loads the image asynchronously at screen width by bigPictureHeight, scaled
                // with fitCenter. Both success and failure post the notification, so a broken
                // image still produces a text-only one.
                Glide.with(this).asBitmap()
                    .fitCenter()
                    .load(news.image.url)
                    .into(
                        object : CustomTarget<Bitmap>(
                            resources.displayMetrics.widthPixels,
                            BundleUtils.bigPictureHeight(this@MyFirebaseMessagingService)
                        ) {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                showNewsNotification(this@MyFirebaseMessagingService, news, resource)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                showNewsNotification(this@MyFirebaseMessagingService, news, null)
                            }

                            // The target keeps no reference to the bitmap, so there is nothing to
                            // release when it is cleared.
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        }
                    )

                // This is logged right after the load is requested. The notification itself is
                // posted later by the callbacks above.
                FileLogger.log("fcm", "MyFirebaseMessagingService.showNewsNotification: done")
            }
            NotificationType.HOMEWORK -> {
                val homeworkNotification = App.json.decodeFromString(HomeworkNotification.serializer(), dataString)

                // For an EXERCISE, the title holds the deck name (empty when there is no deck) and
                // the localized status. For HOMEWORK_TODO it holds only the status. Any other item
                // type gets an empty title.
                val title = when (homeworkNotification.homework.type) {
                    HomeworkType.EXERCISE -> getString(
                        R.string.notification_homework_title_exercise,
                        homeworkNotification.deck?.name ?: "",
                        getString(homeworkNotification.homework.status.stringResId)
                    )
                    HomeworkType.HOMEWORK_TODO -> getString(
                        R.string.notification_homework_title_homework_todo,
                        getString(homeworkNotification.homework.status.stringResId)
                    )
                    else -> ""
                }
                // The description resources are parsed as HTML in compact mode, so markup inside
                // them is rendered. Other item types get an empty description.
                val description = when (homeworkNotification.homework.type) {
                    HomeworkType.EXERCISE -> HtmlCompat.fromHtml(
                        getString(R.string.notification_homework_description_exercise, homeworkNotification.user.name),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                    HomeworkType.HOMEWORK_TODO -> HtmlCompat.fromHtml(
                        getString(R.string.notification_homework_description_homework_todo, homeworkNotification.user.name),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                    else -> ""
                }

                // The homework id serves as the extra, the request code and the notification id
                // alike.
                val contentIntent = Intent(this, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    action = NotificationChannel.HOMEWORK.action
                    putExtra("homeworkId", homeworkNotification.homework.id)
                }.createContentIntent(homeworkNotification.homework.id)

                val builder = NotificationCompat.Builder(this, NotificationChannel.HOMEWORK.channelId)
                    .setSmallIcon(R.drawable.ic_notification_small)
                    .setColor(BundleUtils.getColorCompat(this, R.color.colorCompany))
                    .setContentTitle(title)
                    .setContentIntent(contentIntent)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(description))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)

                notificationManager.notify("HOMEWORK", homeworkNotification.homework.id, builder.build())

                FileLogger.log("fcm", "MyFirebaseMessagingService.showHomeworkNotification: done")
            }
            NotificationType.HOMEWORK_TODO -> {
                val homeworkTodoNotification = App.json.decodeFromString(HomeworkTodoNotification.serializer(), dataString)

                // Only the HTML description is built here. This type has no title string.
                val description = HtmlCompat.fromHtml(
                    getString(R.string.notification_homework_todo_description_fassaha, homeworkTodoNotification.user.name),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )

                val contentIntent = Intent(this, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    action = NotificationChannel.HOMEWORK_TODO.action
                    putExtra("homeworkTodoId", homeworkTodoNotification.id)
                }.createContentIntent(homeworkTodoNotification.id)

                // The title is set to null, so the expanded big text is the only content shown.
                val builder = NotificationCompat.Builder(this, NotificationChannel.HOMEWORK_TODO.channelId)
                    .setSmallIcon(R.drawable.ic_notification_small)
                    .setColor(BundleUtils.getColorCompat(this, R.color.colorCompany))
                    .setContentTitle(null)
                    .setContentIntent(contentIntent)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(description))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)

                notificationManager.notify("HOMEWORK_TODO", homeworkTodoNotification.id, builder.build())

                FileLogger.log("fcm", "MyFirebaseMessagingService.showHomeworkTodoNotification: done")
            }
            // UNKNOWN types are reported as errors. The remaining enum values, including TEST,
            // which already returned above, are ignored.
            NotificationType.UNKNOWN -> BundleUtils.reportError("MyFirebaseMessagingService: got an unknown message type: $typeString")
            else -> Unit
        }
    }

    /**
     * Any send still running for an earlier token is cancelled first, so at most one token upload
     * is active. The new scope is stored in ScopeHolder so the next token can cancel it in turn.
     */
    override fun onNewToken(token: String) {
        ScopeHolder.scope?.cancel()
        ScopeHolder.scope = MainScope().apply {
            launch {
                trySendFirebaseToken(token)
            }
        }
    }

    // Opens MainActivity; the PendingIntent is immutable where the platform supports it
    fun Intent.createContentIntent(id: Int): PendingIntent {
        // The item id becomes the request code. PendingIntent matching ignores extras, so distinct
        // ids keep separate intents, while a repeat of the same id reuses the intent, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        return PendingIntent.getActivity(
            this@MyFirebaseMessagingService,
            id,
            this,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * These members sit in the companion so the Glide callbacks can call them with an explicit
     * service reference.
     */
    companion object {
        /**
         * Builds and posts the news notification. bigPicture is the loaded image, or null when the
         * load failed.
         */
        fun showNewsNotification(service: MyFirebaseMessagingService, news: News, bigPicture: Bitmap?) {
            val title = service.getString(R.string.notification_news_title, news.name)

            val channel = NotificationChannel.NEWS

            // The service is used as the receiver so that the member extension createContentIntent
            // is in scope from the companion.
            val contentIntent = with(service) {
                Intent(service, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    action = channel.action
                    putExtra("newsId", news.id)
                }.createContentIntent(news.id)
            }

            val builder = NotificationCompat.Builder(service, channel.channelId)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setColor(BundleUtils.getColorCompat(service, R.color.colorCompany))
                .setContentTitle(title)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)

            // When an image is present, it is the large icon while collapsed. bigLargeIcon(null)
            // hides that icon when expanded so the picture is not shown twice, and the news
            // content becomes the summary text.
            if (bigPicture != null) {
                builder
                    .setLargeIcon(bigPicture)
                    .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bigPicture).bigLargeIcon(null as Bitmap?).setSummaryText(news.content))
            } else {
                // Without an image, the news content is shown as expandable big text instead.
                builder.setStyle(NotificationCompat.BigTextStyle().bigText(news.content))
            }

            // Same website action as for events, added only when the news has a URL.
            if (news.url.isNotEmpty()) {
                val uri = Uri.parse(news.url)
                builder.addAction(
                    R.drawable.ic_launcher_foreground,
                    service.getString(R.string.notification_go_to_website),
                    PendingIntent.getActivity(service, 0, Intent(Intent.ACTION_VIEW, uri), PendingIntent.FLAG_IMMUTABLE)
                )
            }

            // The tag "NEWS" and the news id mean a repeated push for the same news replaces its
            // notification.
            NotificationManagerCompat.from(service).notify("NEWS", news.id, builder.build())

            FileLogger.log("fcm", "MyFirebaseMessagingService.showNewsNotification.showNotification: done")
        }
    }
}
