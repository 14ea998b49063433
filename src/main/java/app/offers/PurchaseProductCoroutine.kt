package app.offers

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.SkuDetails
import com.google.android.gms.internal.play_billing.c0_2
import com.google.android.gms.internal.play_billing.g0_2
import com.synoza.models.subjects.Offer
import com.synoza.ui.offers.OffersListScreen
import e.a_2
import app.codec.d0_2
import app.codec.f_2
import app.codec.g_2
import app.codec.j0_2
import app.codec.m0_2
import app.codec.m_2
import app.codec.n_2
import app.codec.s_2
import app.codec.u_2
import java.util.Arrays
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import r5.l_2

/**
 * Launches the purchase flow for one offer, using only the first product details returned for it
 * and the token of the first entry in that product's h list.
 */
class PurchaseProductCoroutine(
    private val mScreen: OffersListScreen,
    private val mOffer: Offer,
) {
    /**
     * Does nothing when the offer manager is absent or finds no product details. Every early exit
     * inside the run block falls through to the callback registration at the end.
     */
    suspend fun purchase() {
        // Upper bound in milliseconds for waiting on the buy-intent future. The request is also
        // submitted with the same 5000 ms value.
        val timeout = 5000L

        val temp: u_2? = mScreen.offerManager?.processPurchases(mOffer)
        val productDetailsList: List<s_2>? = temp?.b
        // An empty list is treated the same as null, and entries after the first are ignored.
        val productDetails: s_2? = productDetailsList?.takeIf { it.isNotEmpty() }?.get(0)
        if (productDetails != null) {
            mScreen.offerManager?.run {
                val activity = mScreen.k0()
                // If h is null or empty, or its first entry has no token, no billing request is
                // made.
                val subOfferDetails = productDetails.h?.firstOrNull() ?: return@run
                val offerToken = subOfferDetails.a ?: return@run

                val productParams = m_2.a_2.a_3()
                productParams.a = productDetails
                if (productDetails.a() != null) {
                    Objects.requireNonNull(productDetails.a())
                    productParams.b = productDetails.a().a
                }
                productParams.b = offerToken
                c0_2.c(
                    productParams.a,
                    "ProductDetails is required for constructing ProductDetailsParams."
                )
                c0_2.c(
                    productParams.b,
                    "offerToken is required for constructing ProductDetailsParams."
                )
                val productDetailsParamsList: kotlin.collections.List<m_2.a_2> =
                    l7.a_2.n(m_2.a_2(productParams))
                val productDetailsParamsList2: ArrayList<m_2.a_2> = ArrayList(productDetailsParamsList)
                val hasProducts = !productDetailsParamsList2.isEmpty()
                if (!hasProducts) {
                    throw IllegalArgumentException("Details of the products must be provided.")
                }
                val p1: m_2.a_2 = productDetailsParamsList2[0]
                // Every entry must be non-null and share the first entry's product type, except
                // entries typed "play_pass_subs". A mismatch throws instead of reporting a billing
                // result.
                for (i in 0 until productDetailsParamsList2.size) {
                    val productDetailsParams: m_2.a_2? = productDetailsParamsList2[i]
                    if (productDetailsParams == null) {
                        throw IllegalArgumentException("ProductDetailsParams cannot be null.")
                    }
                    if (i != 0 && productDetailsParams.a.d != p1.a.d && productDetailsParams.a.d != "play_pass_subs") {
                        throw IllegalArgumentException("All products should have same ProductType.")
                    }
                }
                val packageName = p1.a.b()
                // Package names must match across entries unless either the first entry or the
                // compared entry is "play_pass_subs".
                for (productDetailsParamsItem in productDetailsParamsList2) {
                    if (p1.a.d != "play_pass_subs" && productDetailsParamsItem.a.d != "play_pass_subs"
                        && packageName != productDetailsParamsItem.a.b()
                    ) {
                        throw IllegalArgumentException("All products must have the same package name.")
                    }
                }

                // Set the parameters for a BillingFlowParams object.
                val purchaseParams = m_2()
                // True only when the first product has a non-empty package name. This flag alone
                // is enough to make hasExtraParams true below.
                purchaseParams.a = hasProducts && !productDetailsParamsList2[0].a.b().isEmpty()
                purchaseParams.b = null
                purchaseParams.c = null
                val hasOldSkuInfo = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null))
                val hasExternalTransactionId = !TextUtils.isEmpty(null)
                if (hasOldSkuInfo && hasExternalTransactionId) {
                    throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
                }
                val updateParams = m_2.b_2()
                updateParams.a = null
                updateParams.c = 0
                updateParams.d = 0
                updateParams.b = null
                purchaseParams.d = updateParams
                purchaseParams.f = ArrayList()
                purchaseParams.g = false
                purchaseParams.e = g0_2.q(productDetailsParamsList2)

                val billingClient = this.billingClient as g_2
                // When b() is false, d0_2.j is reported with code 2 and nothing is sent.
                if (!billingClient.b()) {
                    val result = d0_2.j
                    f_2.a(2, 2, result, billingClient.f, billingClient, result)
                    return@run
                }

                val oldSkusList = ArrayList<SkuDetails>()
                oldSkusList.addAll(purchaseParams.f)
                val productParamsList = purchaseParams.e
                val oldSkuIterator = oldSkusList.iterator()
                val oldSku: SkuDetails? = if (oldSkuIterator.hasNext()) oldSkuIterator.next() else null
                val productParamsIterator = productParamsList.iterator()
                val primaryProductParams: m_2.a_2? =
                    if (productParamsIterator.hasNext()) productParamsIterator.next() else null
                if (oldSku != null) {
                    throw NullPointerException()
                }
                val primaryProduct = primaryProductParams!!.a
                val sku2 = primaryProduct.c
                val skuType = primaryProduct.d
                // A "subs" purchase is refused with d0_2.l and code 9 when flag i is off.
                if (skuType == "subs" && !billingClient.i) {
                    l_2.e("BillingClient", "Current client doesn't support subscriptions.")
                    val result = d0_2.l
                    f_2.a(9, 2, result, billingClient.f, billingClient, result)
                    return@run
                }
                val d2 = purchaseParams.d
                // Any non-default value among these fields counts as extra params. Extra params
                // are refused with code 18 when flag k is off, so the j0_2 branch below is reached
                // only without them.
                val hasExtraParams = !(purchaseParams.b == null
                        && purchaseParams.c == null
                        && d2.b == null
                        && d2.c == 0
                        && d2.d == 0
                        && !purchaseParams.a
                        && !purchaseParams.g)
                if (hasExtraParams && !billingClient.k) {
                    l_2.e(
                        "BillingClient",
                        "Current client doesn't support extra params for buy intent."
                    )
                    val result = d0_2.f
                    f_2.a(18, 2, result, billingClient.f, billingClient, result)
                    return@run
                }
                if (oldSkusList.size > 1 && !billingClient.o) {
                    l_2.e(
                        "BillingClient",
                        "Current client doesn't support multi-item purchases."
                    )
                    val result = d0_2.m
                    f_2.a(19, 2, result, billingClient.f, billingClient, result)
                    return@run
                }
                // A non-empty product details list needs flag p. Without it, code 20 is reported.
                if (!productParamsList.isEmpty() && !billingClient.p) {
                    l_2.e(
                        "BillingClient",
                        "Current client doesn't support purchases with ProductDetails."
                    )
                    val result = d0_2.o
                    f_2.a(20, 2, result, billingClient.f, billingClient, result)
                    return@run
                }

                // The bundle is built only on the k path. The j0_2 request carries just the SKU
                // and its type.
                val future: Future<*> = if (billingClient.k) {
                    val enablePendingPurchases = billingClient.l
                    val enableAlternativeBilling = billingClient.s
                    val libraryVersion = billingClient.b
                    val bundle = Bundle()
                    bundle.putString("playBillingLibraryVersion", libraryVersion)
                    val currentUpdateParams = purchaseParams.d
                    // A non-zero d takes precedence over c for "prorationMode". When both are
                    // zero, the key is left out.
                    val replaceMode = currentUpdateParams.d
                    if (replaceMode != 0) {
                        bundle.putInt("prorationMode", replaceMode)
                    } else {
                        val prorationMode = currentUpdateParams.c
                        if (prorationMode != 0) {
                            bundle.putInt("prorationMode", prorationMode)
                        }
                    }
                    if (!TextUtils.isEmpty(purchaseParams.b)) {
                        bundle.putString("accountId", purchaseParams.b)
                    }
                    if (!TextUtils.isEmpty(purchaseParams.c)) {
                        bundle.putString("obfuscatedProfileId", purchaseParams.c)
                    }
                    if (purchaseParams.g) {
                        bundle.putBoolean("isOfferPersonalizedByDeveloper", true)
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putStringArrayList(
                            "skusToReplace",
                            ArrayList(Arrays.asList<String?>(null))
                        )
                    }
                    if (!TextUtils.isEmpty(purchaseParams.d.a)) {
                        bundle.putString("oldSkuPurchaseToken", purchaseParams.d.a)
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("oldSkuPurchaseId", null)
                    }
                    if (!TextUtils.isEmpty(purchaseParams.d.b)) {
                        bundle.putString("originalExternalTransactionId", purchaseParams.d.b)
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("paymentsPurchaseParams", null)
                    }
                    if (enablePendingPurchases) {
                        bundle.putBoolean("enablePendingPurchases", true)
                    }
                    if (enableAlternativeBilling) {
                        bundle.putBoolean("enableAlternativeBilling", true)
                    }
                    if (!oldSkusList.isEmpty()) {
                        val skuDetailsTokens = ArrayList<String>()
                        ArrayList<String>()
                        ArrayList<String>()
                        ArrayList<String>()
                        ArrayList<String>()
                        val oldSkuIterator2 = oldSkusList.iterator()
                        if (oldSkuIterator2.hasNext()) {
                            Objects.requireNonNull(oldSkuIterator2.next())
                            throw NullPointerException()
                        }
                        if (!skuDetailsTokens.isEmpty()) {
                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                        }
                        if (oldSkusList.size > 1) {
                            val additionalSkus = ArrayList<String>(oldSkusList.size - 1)
                            val additionalSkuTypes = ArrayList<String>(oldSkusList.size - 1)
                            if (1 < oldSkusList.size) {
                                Objects.requireNonNull(oldSkusList[1])
                                throw NullPointerException()
                            }
                            bundle.putStringArrayList("additionalSkus", additionalSkus)
                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                        }
                    } else {
                        // The list always holds at least one entry, so size - 1 is never negative.
                        // Index 0 is the primary product, and only later entries become additional
                        // SKUs. For example, three products give two additionalSkus with matching
                        // additionalSkuTypes.
                        val additionalSkus = ArrayList<String>(productParamsList.size - 1)
                        val additionalSkuTypes = ArrayList<String>(productParamsList.size - 1)
                        val skuDetailsTokens = ArrayList<String>()
                        val offerIdTokens = ArrayList<String>()
                        val serializedDocIds = ArrayList<String>()
                        for (i2 in 0 until productParamsList.size) {
                            val params: m_2.a_2 = productParamsList[i2]
                            val details = params.a
                            if (!details.f.isEmpty()) {
                                skuDetailsTokens.add(details.f)
                            }
                            // One offer token per product, in list order, so positions line up
                            // with the products.
                            offerIdTokens.add(params.b)
                            if (!TextUtils.isEmpty(details.g)) {
                                serializedDocIds.add(details.g)
                            }
                            if (i2 > 0) {
                                additionalSkus.add(productParamsList[i2].a.c)
                                additionalSkuTypes.add(productParamsList[i2].a.d)
                            }
                        }
                        bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens)
                        if (!skuDetailsTokens.isEmpty()) {
                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                        }
                        if (!serializedDocIds.isEmpty()) {
                            bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds)
                        }
                        if (!additionalSkus.isEmpty()) {
                            bundle.putStringArrayList("additionalSkus", additionalSkus)
                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                        }
                    }
                    // Whenever the else branch above ran, this key is present. The request is then
                    // refused with code 21 if flag m is off.
                    if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.m) {
                        val result = d0_2.n
                        f_2.a(21, 2, result, billingClient.f, billingClient, result)
                        return@run
                    }
                    if (oldSku != null) {
                        throw NullPointerException()
                    }
                    val hasSkuPackage: Boolean
                    // hasSkuPackage feeds the API version choice below.
                    if (!TextUtils.isEmpty(primaryProductParams.a.b())) {
                        bundle.putString("skuPackageName", primaryProductParams.a.b())
                        hasSkuPackage = true
                    } else {
                        hasSkuPackage = false
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("accountName", null)
                    }
                    // A null intent is only logged. The request still proceeds without proxy keys.
                    val intent = activity.intent
                    if (intent == null) {
                        l_2.e("BillingClient", "Activity's intent is null.")
                    } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                        val proxyPackage = intent.getStringExtra("PROXY_PACKAGE")
                        bundle.putString("proxyPackage", proxyPackage)
                        try {
                            bundle.putString(
                                "proxyPackageVersion",
                                billingClient.e_4.packageManager.getPackageInfo(proxyPackage!!, 0).versionName
                            )
                        } catch (e: PackageManager.NameNotFoundException) {
                            bundle.putString("proxyPackageVersion", "package not found")
                        }
                    }
                    // Highest API version the client supports for this request
                    val apiVersion = if (billingClient.p && !productParamsList.isEmpty()) 17
                    else if (billingClient.n && hasSkuPackage) 15
                    else if (billingClient.l) 9
                    else 6
                    // With products present and p set, version 17 is chosen even when n and l are
                    // also set. Otherwise the first matching flag wins, falling back to 6.
                    billingClient.g(
                        m0_2(billingClient, apiVersion, sku2, skuType, purchaseParams, bundle),
                        5000L,
                        null,
                        billingClient.c
                    )
                } else {
                    billingClient.g(
                        j0_2(billingClient, sku2, skuType),
                        5000L,
                        null,
                        billingClient.c
                    )
                }

                try {
                    // future.get blocks the current thread for up to timeout ms; it is not a
                    // suspension point. A result that is not a Bundle throws here and lands in the
                    // generic branch below.
                    val buyIntentBundle = future.get(timeout, TimeUnit.MILLISECONDS) as Bundle
                    val responseCode = l_2.a(buyIntentBundle, "BillingClient")
                    val debugMessage = l_2.c(buyIntentBundle, "BillingClient")
                    // A non-zero code is logged and wrapped with its debug message in n_2. That
                    // result goes to f.o and d, and no activity is started.
                    if (responseCode != 0) {
                        l_2.e(
                            "BillingClient",
                            "Unable to buy item, Error response code: $responseCode"
                        )
                        val result = n_2()
                        result.a = responseCode
                        result.b = debugMessage
                        billingClient.f.o(a_2.f(3, 2, result))
                        billingClient.d(result)
                        return@run
                    }
                    // The PendingIntent from the response is forwarded under the same "BUY_INTENT"
                    // key.
                    val buyIntent = Intent(activity, ProxyBillingActivity::class.java)
                    buyIntent.putExtra("BUY_INTENT", buyIntentBundle.getParcelable<PendingIntent>("BUY_INTENT"))
                    activity.startActivity(buyIntent)
                } catch (e: Exception) {
                    // Timeout and cancellation map to d0_2.k with code 4. Any other exception maps
                    // to d0_2.j with code 5.
                    if (e is TimeoutException || e is CancellationException) {
                        l_2.f(
                            "BillingClient",
                            "Time out while launching billing flow. Try to reconnect",
                            e
                        )
                        val result = d0_2.k
                        f_2.a(4, 2, result, billingClient.f, billingClient, result)
                    } else {
                        l_2.f(
                            "BillingClient",
                            "Exception while launching billing flow. Try to reconnect",
                            e
                        )
                        val result = d0_2.j
                        f_2.a(5, 2, result, billingClient.f, billingClient, result)
                    }
                    return@run
                }
                val launchResult = d0_2.i
            }
            // Runs after every exit from the run block, including refusals and errors. Each call
            // installs a new callback and replaces any earlier one.
            val callback = PurchaseCallback(mScreen)
            mScreen.offerManager?.pendingCallback = callback
        }
    }
}
