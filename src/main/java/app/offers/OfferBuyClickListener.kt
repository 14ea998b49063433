/*
 * Forwards a buy-button click to the holder's onBuyOfferClick callback with the offer captured at
 * creation.
 */
package app.offers

import android.view.View
import com.synoza.models.subjects.Offer

class OfferBuyClickListener(
    val holder: OffersAdapter.OfferViewHolder,
    val offer: Offer
) : View.OnClickListener {

    override fun onClick(view: View) {
        holder.onBuyOfferClick(offer)
    }

}
