/*
 * Runs when a billing result completes: onComplete switches to the main dispatcher and calls
 * launchEnter on the held offers screen.
 */
package app.offers

import app.session.BillingHelper as Purchases
import com.synoza.ui.offers.OffersListScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PurchaseCallback(
    private val mScreen: OffersListScreen
) : Purchases.ResultCallback {
    override fun onComplete() {
        CoroutineScope(Dispatchers.Main).launch {
            mScreen.launchEnter()
        }
    }
}
