/*
 * Starts a subscription purchase for one offer through the screen's billing helper. purchase
 * suspends while processPurchases fetches product details, then launches the billing flow for the
 * first product's first subscription offer. Last, it stores a PurchaseCallback as the helper's
 * pendingCallback.
 */
package app.offers

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails as s_2
import com.android.billingclient.api.ProductDetailsResult as u_2
import com.synoza.models.subjects.Offer
import com.synoza.ui.offers.OffersListScreen

class PurchaseProductCoroutine(
    private val mScreen: OffersListScreen,
    private val mOffer: Offer,
) {
    suspend fun purchase() {
        val temp: u_2? = mScreen.billingHelper?.processPurchases(mOffer)
        val productDetailsList: List<s_2>? = temp?.productDetailsList
        // Only the first product is used, and a null or empty list makes the whole method do
        // nothing.
        val productDetails: s_2? = productDetailsList?.takeIf { it.isNotEmpty() }?.get(0)
        if (productDetails != null) {
            mScreen.billingHelper?.run {
                val activity = mScreen.requireActivity()
                // return@run exits just this block, so without an offer or token no flow starts,
                // yet pendingCallback below is still set.
                val subOfferDetails = productDetails.subscriptionOfferDetails?.firstOrNull() ?: return@run
                val offerToken = subOfferDetails.offerToken ?: return@run

                val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken)
                    .build()
                // Set the parameters for a BillingFlowParams object.
                val purchaseParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(listOf(productParams))
                    .build()
                // The client checks the parameters and its connection and answers with a result;
                // a purchase it completes comes back through BillingHelper.onPurchasesUpdated.
                billingClient.launchBillingFlow(activity, purchaseParams)
            }
            val callback = PurchaseCallback(mScreen)
            mScreen.billingHelper?.pendingCallback = callback
        }
    }
}
