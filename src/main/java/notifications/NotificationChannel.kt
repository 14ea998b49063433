package notifications

import language.MyNotification

/**
 * The channel that each kind of notification is posted on, and the intent action that opens its
 * screen in MainActivity.handleIntent; the channels themselves are created by App from
 * MyNotification.ALL.
 */
enum class NotificationChannel(val data: MyNotification) {
    EVENT(MyNotification.EVENTS),
    PAYMENT(MyNotification.PAYMENTS),
    NEWS(MyNotification.NEWS),
    HOMEWORK(MyNotification.HOMEWORK),
    HOMEWORK_TODO(MyNotification.HOMEWORK_TODO);

    val channelId: String get() = data.channelId
    val action: String get() = data.actionName
}
