package obratec

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.CalendarContract
import android.widget.CompoundButton
import com.synoza.models.Event
import com.synoza.ui.event_details.EventDetailsScreen

/**
 * Ticking "add to calendar" on the event details opens the calendar's new-event form filled with
 * the event: its name, start, description and, online, its meeting link. Without a calendar app
 * the box is unticked again.
 */
class CalendarCheckListener(
    private val screen: EventDetailsScreen,
    private val event: Event
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (!isChecked) return
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, event.name)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.date)
            .putExtra(CalendarContract.Events.DESCRIPTION, event.description)
        if (event.online && event.meetingUrl.isNotEmpty()) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.meetingUrl)
        }
        try {
            screen.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            button.isChecked = false
        }
    }
}
