/*
 * Wraps a Play Billing client for subscriptions. It connects on construction, retries 3 seconds
 * after a disconnect, and once setup succeeds it sends the order ids of owned subscriptions to
 * purchasesListener. processPurchases records pendingOffer and fetches that offer's subscription
 * details. When onPurchasesUpdated later reports a bought purchase, the purchase is consumed and
 * acknowledged, then sendOrderToUser posts a UserOrder for pendingOffer and clears pendingOffer
 * and pendingCallback. Only one offer is tracked at a time.
 */
package app.session

import android.app.Application
import android.util.Log
import app.api.retrofit
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails as s_2
import com.android.billingclient.api.ProductDetailsResponseListener as t_2
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.synoza.App
import com.synoza.models.UserOrder
import com.synoza.models.subjects.Offer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One object serves as the purchase-update listener, the connection-state listener and the
 * product-details listener.
 */
class BillingHelper(
    application: Application,
    private val scope: CoroutineScope
) : PurchasesUpdatedListener, BillingClientStateListener, t_2 {

    companion object {
        @Volatile
        var instance: BillingHelper? = null

        /**
         * The unlocked read returns an existing instance quickly, and the re-check under the lock
         * keeps two threads from each building one. Once an instance exists, later application and
         * scope arguments are ignored.
         */
        fun getInstance(
            application: Application,
            scope: CoroutineScope
        ) = instance ?: synchronized(this) {
            instance ?: BillingHelper(application, scope).also { instance = it }
        }

        private val TAG = "Purchases:${BillingHelper::class.java.simpleName}"
    }

    var purchasesListener: PurchasesListener? = null
    var pendingCallback: ResultCallback? = null
    var pendingOffer: Offer? = null

    val billingClient = BillingClient.newBuilder(application)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    /**
     * The connection starts inside the constructor, so the setup callback can arrive before a
     * caller has set purchasesListener.
     */
    init {
        billingClient.startConnection(this)
    }

    /**
     * Each disconnect schedules one reconnect attempt 3000 ms later in the given scope. If that
     * scope is cancelled, no retry happens.
     */
    override fun onBillingServiceDisconnected() {
        scope.launch {
            delay(3000)
            billingClient.startConnection(this@BillingHelper)
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val code = billingResult.responseCode
        val message = billingResult.debugMessage
        Log.d(TAG, "onBillingSetupFinished: $code $message")
        if (code == BillingClient.BillingResponseCode.OK) {
            scope.launch { queryPurchasesAsync() }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Non-OK results and a null purchase list are ignored here, and pendingOffer and
        // pendingCallback stay as they are.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            purchases?.let {
                for (purchase in it) {
                    val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                        .build()
                    // Each purchase gets its own coroutine. The consume call finishes before the
                    // state check, which reads the purchase snapshot passed to this callback.
                    scope.launch {
                        billingClient.consumePurchase(consumeParams)
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                            // A null orderId becomes the text "null" here.
                            val orderId = purchase.orderId.toString()
                            withContext(Dispatchers.IO) {
                                billingClient.acknowledgePurchase(
                                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                                        .build()
                                )
                            }
                            sendOrderToUser(orderId)
                        }
                    }
                }
            }
        }
    }

    override fun onProductDetailsResponse(billingResult: BillingResult, purchases: MutableList<s_2>) {

    }

    /**
     * pendingOffer is set before the query and stays set until sendOrderToUser runs, even if no
     * purchase follows. The offer id is sent as a subscription product id.
     */
    suspend fun processPurchases(offer: Offer): ProductDetailsResult {
        pendingOffer = offer
        val productList = arrayListOf(QueryProductDetailsParams.Product.newBuilder().apply {
            setProductId(offer.id.toString())
            setProductType(BillingClient.ProductType.SUBS)
        }.build())

        val paramsBuilder = QueryProductDetailsParams.newBuilder().setProductList(productList)

        return withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(paramsBuilder.build())
        }
    }

    // Reports the order for the pending offer, then notifies and clears the pending callback.
    private suspend fun sendOrderToUser(orderId: String?) {
        val offer = pendingOffer
        // With no pending offer, the callback is dropped without being called and nothing is
        // posted.
        if (offer == null) {
            pendingCallback = null
            pendingOffer = null
            return
        }

        val uOrder = UserOrder(
            AppPrefs.userId,
            offer.id,
            offer.currency,
            offer.price,
            "approved",
            orderId
        )
        // The company id is read from prefs, with -1 used when the key is absent.
        retrofit {
            val app = App.instance
            app.api.postWebhook(AppPrefs.prefs.getInt("company_id", -1), uOrder)
        }
        // The callback runs after the retrofit block returns, and both pending fields are cleared
        // so the next offer starts fresh.
        pendingCallback?.onComplete()
        pendingCallback = null
        pendingOffer = null
    }

    suspend fun queryPurchasesAsync() {
        val result = billingClient.queryPurchasesAsync(BillingClient.ProductType.SUBS)
        var subsLifetime = emptySet<String?>()

        // Collecting the ids into a set merges duplicates, and null order ids collapse into a
        // single null entry. An empty purchase list gives an empty set.
        result.purchasesList.map { purchase ->
            purchase.orderId
        }.toSet().also {
            subsLifetime = it
        }

        // If no listener is set yet, the queried ids are not delivered anywhere.
        purchasesListener?.onPurchasesQueried(subsLifetime)
    }

    /**
     * Receives the order ids of owned subscriptions after each successful setup.
     */
    interface PurchasesListener {
        fun onPurchasesQueried(purchases: Set<String?>)
    }

    /**
     * Called once per recorded order, after it has been posted.
     */
    interface ResultCallback {
        fun onComplete()
    }
}
