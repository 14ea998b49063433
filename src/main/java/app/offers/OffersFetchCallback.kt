/*
 * On a purchase query result, marks each offer in the subject tree as not purchased and redraws
 * the offers screen on the main thread.
 */
package app.offers

import app.session.BillingHelper
import com.synoza.models.subjects.SubjectTree
import com.synoza.ui.offers.OffersListScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OffersFetchCallback(
    val tree: SubjectTree?,
    val screen: OffersListScreen
) : BillingHelper.PurchasesListener {

    override fun onPurchasesQueried(productIds: Set<String?>) {
        // A null tree or offer list skips the redraw. Otherwise the offers are changed in place
        // and then copied into a new ArrayList.
        val offers = tree?.offers?.let { offers ->
            ArrayList(offers.mapIndexed { _, offer ->
                offer.isPurchased = false
                offer
            })
        }
        offers?.let {
            CoroutineScope(Dispatchers.Main).launch {
                screen.drawOffers(it)
            }
        }
    }

}
