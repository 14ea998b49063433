package com.synoza.ui.payments

import androidx.core.os.bundleOf
import com.synoza.fassaha.R
import com.synoza.models.OfferType
import com.synoza.models.Payment

/**
 * A tap on a payment of the payments screen: a payment for an event opens that event's details.
 */
class PaymentsAdapterListener(private val screen: PaymentsScreen) : (Payment) -> Unit {
    override fun invoke(payment: Payment) {
        if (payment.type == OfferType.EVENT) {
            screen.navController.navigate(R.id.eventDetailsScreen, bundleOf("eventId" to payment.typeId))
        }
    }
}
