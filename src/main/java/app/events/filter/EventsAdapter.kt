/*
 * Shows a list of Event items in a RecyclerView, each inflated from item_event as a card with
 * date, time, name, narrator and online state on a colour that alternates by row. EventViewHolder
 * fills the card in bind. While isTracking is on, each bind adds the event's id to the viewed set
 * stored in AppPrefs, lowers the stored unviewed count and pushes that count to ViewTracker's
 * badge. applyTopMargin both switches tracking off at construction and gives the first row an
 * extra top margin.
 */
package app.events.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.synoza.fassaha.R
import com.synoza.models.Event
import app.binding.ProgressCardBinding
import ui.helpers.dimenPixelSize
import java.text.SimpleDateFormat
import java.util.Date
import app.audio.DiffRecyclerAdapter
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import app.session.AppPrefs
import app.session.ViewTracker
import app.session.ViewedIdsState
import app.ui.clearMargins as resetMargins
import app.ui.setMargins

/**
 * A click hands the tapped Event to onItemClick; evenBackground and oddBackground are colour
 * resource ids chosen by row parity.
 */
class EventsAdapter(
    private val onItemClick: (Event) -> Unit,
    private val applyTopMargin: Boolean = false,
    private val evenBackground: Int = R.color.events_background_even,
    private val oddBackground: Int = R.color.events_background_odd,
) : DiffRecyclerAdapter<Event>(emptyList()) {

    /**
     * It starts as the opposite of applyTopMargin, and because bind reads it each time, a later
     * change takes effect from the next bound row.
     */
    var isTracking: Boolean

    init { isTracking = !applyTopMargin }

    /**
     * Identity compares only id, while contents compare whole Events.
     */
    override fun areItemsTheSame(oldItem: Event, newItem: Event) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: Event, newItem: Event) = oldItem == newItem

    /**
     * Each of the nine child views is looked up by id, and a missing one throws at once with the
     * resource name, so a broken layout fails here rather than as a later null; the root is cast
     * to FrameLayout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_event, parent, false)
        val imageOnline = ViewBindings.findChildViewById<ImageView>(view, R.id.imageOnline)
            ?: throw missingView(view, R.id.imageOnline)
        val imageRegisteredEvent = ViewBindings.findChildViewById<ImageView>(view, R.id.imageRegisteredEvent)
            ?: throw missingView(view, R.id.imageRegisteredEvent)
        val textDay = ViewBindings.findChildViewById<TextView>(view, R.id.textDay)
            ?: throw missingView(view, R.id.textDay)
        val textDayName = ViewBindings.findChildViewById<TextView>(view, R.id.textDayName)
            ?: throw missingView(view, R.id.textDayName)
        val textMonth = ViewBindings.findChildViewById<TextView>(view, R.id.textMonth)
            ?: throw missingView(view, R.id.textMonth)
        val textName = ViewBindings.findChildViewById<TextView>(view, R.id.textName)
            ?: throw missingView(view, R.id.textName)
        val textNarratorsName = ViewBindings.findChildViewById<TextView>(view, R.id.textNarratorsName)
            ?: throw missingView(view, R.id.textNarratorsName)
        val textOnline = ViewBindings.findChildViewById<TextView>(view, R.id.textOnline)
            ?: throw missingView(view, R.id.textOnline)
        val textTime = ViewBindings.findChildViewById<TextView>(view, R.id.textTime)
            ?: throw missingView(view, R.id.textTime)
        return EventViewHolder(
            ProgressCardBinding(
                view as FrameLayout, imageOnline, imageRegisteredEvent, textDay, textDayName,
                textMonth, textName, textNarratorsName, textOnline, textTime
            )
        ).apply {
            // adapterPosition is NO_POSITION while a row is being removed or relaid out, so the
            // check keeps getItem from being called with -1.
            itemView.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) onItemClick(getItem(adapterPosition)) }
        }
    }

    // Error raised when a required child of item_event is absent
    private fun missingView(view: View, id: Int) =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
    }

    inner class EventViewHolder(val binding: ProgressCardBinding) :
        ItemViewHolder<Event>(binding.root) {

        /**
         * The formatters are built per holder with the locale read from AppPrefs at creation, so a
         * holder made before a language change keeps the old locale.
         */
        private val monthFormat = SimpleDateFormat("MMM", AppPrefs.language.locale)
        private val dayNameFormat = SimpleDateFormat("E", AppPrefs.language.locale)
        private val dayFormat = SimpleDateFormat("dd", AppPrefs.language.locale)
        private val timeFormat = SimpleDateFormat("HH:mm", AppPrefs.language.locale)

        override fun bind(item: Event, fields: TaggedFields<Event>?) {
            binding.run {
                // The card's views under the names of the layout's roles.
                val frameContainer = frameView as FrameLayout
                val imageLeft = iconView as ImageView
                val imageRight = imageView as ImageView
                val labelFirst = firstText
                val labelSecond = secondText
                val labelThird = thirdText
                val linearContainer = linearView as TextView
                val badge = indicatorView as TextView
                val constraintContainer = constraintView as TextView
                val progress = progressView as TextView
                // For example, a stored count of 3 with ids {1, 2} becomes count 2 with ids {1, 2,
                // 5} when event 5 is bound, and the badge shows 2; binding event 5 again changes
                // nothing because its id is already present.
                if (isTracking) {
                    // Mark the event as viewed and update the unviewed counter
                    val state = AppPrefs.badgeEvents
                    if (!state.ids.contains(item.id)) {
                        val newState = ViewedIdsState(state.count - 1, state.ids + item.id)
                        AppPrefs.badgeEvents = newState
                        ViewTracker.badge.setCount(newState.count)
                    }
                }

                val position = adapterPosition
                // Holders are recycled, so a holder once bound at position 0 must have its margins
                // reset elsewhere, or the extra gap would reappear further down.
                if (applyTopMargin) {
                    if (position == 0) {
                        frameContainer.setMargins(
                            0,
                            frameContainer.context.dimenPixelSize(R.dimen.events_item_bottom_sheet_margin_top),
                            0,
                            0
                        )
                    } else {
                        frameContainer.resetMargins()
                    }
                }

                // Rows 0, 2, 4 get evenBackground and rows 1, 3, 5 get oddBackground.
                if (position % 2 == 0) {
                    frameContainer.setBackgroundResource(evenBackground)
                } else {
                    frameContainer.setBackgroundResource(oddBackground)
                }

                val date = Date(item.date)
                labelThird.visibility = View.GONE
                val string = frameContainer.context.getString(R.string.event_narrator)
                // A null leader gives an empty name, so the badge shows the narrator label and a
                // colon with nothing after it.
                val value = item.leader?.name.orEmpty()

                labelSecond.text = dayNameFormat.format(date)
                labelFirst.text = dayFormat.format(date)
                linearContainer.text = item.name
                badge.text = "$string: $value"
                progress.text = timeFormat.format(date)
                imageLeft.setImageResource(if (item.online) R.drawable.ic_event_online else R.drawable.ic_event_offline)
                // This runs after the parity colour, so an interested event shows the done colour
                // in any row, together with the right image.
                if (item.interested) {
                    frameContainer.setBackgroundResource(R.color.events_background_done)
                    imageRight.visibility = View.VISIBLE
                } else imageRight.visibility = View.GONE
                constraintContainer.text = if (item.online) frameContainer.context.getString(R.string.event_online) else frameContainer.context.getString(R.string.event_offline)
            }
        }

    }
}
