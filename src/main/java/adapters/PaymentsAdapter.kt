/*
 * Feeds a list of payments into a RecyclerView through DiffRecyclerAdapter and fills each row from
 * one Payment, mapping its status to a string and a colour resource. onCreateViewHolder inflates
 * item_payment and attaches the click handler once per holder. PaymentViewHolder.bind fills the
 * row each time it is shown. areItemsTheSame and areContentsTheSame tell the diffing base class
 * which rows hold the same payment and which need rebinding. One date formatter, built when the
 * adapter is created, serves both dates of every row.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.audio.DiffRecyclerAdapter
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import app.session.AppPrefs
import com.synoza.fassaha.R
import com.synoza.models.Payment
import com.synoza.models.PaymentStatus
import com.synoza.ui.payments.PaymentsAdapterListener
import java.text.SimpleDateFormat
import ui.helpers.formatDecimals

/**
 * The rows of the payments screen: name, price, date and status of each payment, and the date its
 * access ends when it has one. A tap hands the payment to [listener].
 */
class PaymentsAdapter(
    context: Context,
    private val listener: PaymentsAdapterListener,
) : DiffRecyclerAdapter<Payment>(emptyList()) {

    /**
     * Taken once from the context given at construction, so each new holder inflates without
     * looking the inflater up again.
     */
    private val inflater = LayoutInflater.from(context)

    /**
     * Two-digit day and month and a four-digit year, joined by slashes. The locale is read from
     * AppPrefs.language only here, so a later language change does not reach an adapter that
     * already exists.
     */
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", AppPrefs.language.locale)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<Payment> {
        val holder = PaymentViewHolder(inflater.inflate(R.layout.item_payment, parent, false))
        // The listener is set once per holder rather than in bind. It looks up the position at tap
        // time, so a row that was moved or rebound hands over the payment it shows now.
        holder.itemView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            // NO_POSITION (-1) occurs while the holder has no adapter position, for example just
            // after its item was removed. Such a tap is dropped instead of passing -1 to getItem.
            if (position != RecyclerView.NO_POSITION) listener(getItem(position))
        }
        return holder
    }

    inner class PaymentViewHolder(view: View) : ItemViewHolder<Payment>(view) {
        /**
         * The payload is ignored and every field is rewritten on each call, so a partial update
         * redraws the whole row.
         */
        override fun bind(item: Payment, payload: TaggedFields<Payment>?) {
            itemView.findViewById<TextView>(R.id.textName).text = item.name
            itemView.findViewById<TextView>(R.id.textPrice).text =
                "${item.price.formatDecimals(2)} ${item.currency.uppercase()}"
            itemView.findViewById<TextView>(R.id.textDate).text = dateFormat.format(item.createdAt)
            val status = itemView.findViewById<TextView>(R.id.textStatus)
            status.setText(statusText(item.status))
            // statusColor returns a colour resource id, which ContextCompat resolves against the
            // row's own context.
            status.setTextColor(ContextCompat.getColor(itemView.context, statusColor(item.status)))
            val until = itemView.findViewById<TextView>(R.id.textUntil)
            // Visibility is set in both cases because holders are recycled: a row that showed an
            // end date must hide it when it is rebound to a payment that has none.
            until.visibility = if (item.untilDate == null) View.GONE else View.VISIBLE
            // The text is only set when a date exists; a hidden row keeps its old text, which is
            // never seen.
            item.untilDate?.let { until.text = itemView.context.getString(R.string.payments_until, dateFormat.format(it)) }
        }
    }

    /**
     * Identity is by id, so a payment whose fields change but whose id stays the same is rebound
     * in place rather than removed and inserted.
     */
    override fun areItemsTheSame(oldItem: Payment, newItem: Payment) = oldItem.id == newItem.id

    /**
     * Uses Payment's equals, so any difference that equals reports causes the row to be rebound.
     */
    override fun areContentsTheSame(oldItem: Payment, newItem: Payment) = oldItem == newItem

    /**
     * Exhaustive when with no else, so a new PaymentStatus value does not compile until it is
     * mapped here and in statusColor.
     */
    private fun statusText(status: PaymentStatus): Int = when (status) {
        PaymentStatus.PENDING -> R.string.payments_status_pending
        PaymentStatus.PAID -> R.string.payments_status_paid
        PaymentStatus.CANCELED -> R.string.payments_status_canceled
        PaymentStatus.REFUND_IN_PROGRESS -> R.string.payments_status_refund_in_progress
        PaymentStatus.REFUNDED -> R.string.payments_status_refunded
        PaymentStatus.UNKNOWN -> R.string.enum_unknown
    }

    /**
     * Groups statuses by colour: pending and refund-in-progress share one colour, and canceled and
     * refunded share another. UNKNOWN falls back to the primary text colour.
     */
    private fun statusColor(status: PaymentStatus): Int = when (status) {
        PaymentStatus.PENDING, PaymentStatus.REFUND_IN_PROGRESS -> R.color.payment_status_pending
        PaymentStatus.PAID -> R.color.payment_status_paid
        PaymentStatus.CANCELED, PaymentStatus.REFUNDED -> R.color.payment_status_canceled
        PaymentStatus.UNKNOWN -> R.color.colorTextPrimary
    }
}
