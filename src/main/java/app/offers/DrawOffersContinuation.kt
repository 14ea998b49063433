/*
 * Hands a list of offers to the screen's adapter, which must be an OffersAdapter.
 */
package app.offers

import com.synoza.models.subjects.Offer
import com.synoza.ui.offers.OffersListScreen

internal suspend fun OffersListScreen.drawOffers(list: List<Offer>) {
    val adapter = adapter as OffersAdapter
    adapter.updateItems(list)
}
