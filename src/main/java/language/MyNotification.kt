/*
 * Defines the notification channels. Each entry pairs string resources for a channel name and
 * description with a channel ID and an action name. ALL gathers the five entries in a fixed order.
 */
package language

import androidx.annotation.StringRes
import com.synoza.fassaha.R

/**
 * As a data class, two entries with the same four values compare equal; the entries below differ
 * in every field.
 */
data class MyNotification(
	@StringRes val nameRes: Int,
	@StringRes val descriptionRes: Int,
	val channelId: String,
	val actionName: String
) {
	companion object {
		val EVENTS = MyNotification(
			nameRes = R.string.notification_channel_events_name,
			descriptionRes = R.string.notification_channel_events_description,
			channelId = "CHANNEL_ID_EVENTS",
			actionName = "NOTIFICATION_ACTION_EVENT"
		)
		
		val PAYMENTS = MyNotification(
			nameRes = R.string.notification_channel_payments_name,
			descriptionRes = R.string.notification_channel_payments_description,
			channelId = "CHANNEL_ID_PAYMENTS",
			actionName = "NOTIFICATION_ACTION_PAYMENT"
		)
		
		val NEWS = MyNotification(
			nameRes = R.string.notification_channel_news_name,
			descriptionRes = R.string.notification_channel_news_description,
			channelId = "CHANNEL_ID_NEWS",
			actionName = "NOTIFICATION_ACTION_NEWS"
		)
		
		val HOMEWORK = MyNotification(
			nameRes = R.string.notification_channel_homework_name,
			descriptionRes = R.string.notification_channel_homework_description,
			channelId = "CHANNEL_ID_HOMEWORK",
			actionName = "NOTIFICATION_ACTION_HOMEWORK"
		)
		
		val HOMEWORK_TODO = MyNotification(
			nameRes = R.string.notification_channel_homework_todo_name,
			descriptionRes = R.string.notification_channel_homework_todo_description,
			channelId = "CHANNEL_ID_HOMEWORK_TODO",
			actionName = "NOTIFICATION_ACTION_HOMEWORK_TODO"
		)
		
		/**
		 * A new entry must also be added here to be part of ALL.
		 */
		val ALL = listOf(EVENTS, PAYMENTS, NEWS, HOMEWORK, HOMEWORK_TODO)
	}
}
