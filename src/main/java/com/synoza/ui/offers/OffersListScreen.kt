/*
 * Shows the offers for a subject tree passed in as a navigation argument and connects them to
 * billing. On view creation it reuses or creates a process-wide BillingHelper, sets an
 * OffersFetchCallback that holds the tree and this screen as its purchases listener, and attaches
 * an adapter whose item callback starts a purchase. Each resume queries purchases on an
 * IO-dispatcher scope, and destroying the screen clears the shared helper.
 */
package com.synoza.ui.offers

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavArgsLazy
import com.synoza.databinding.ScreenOffersListBinding
import com.synoza.fassaha.R
import com.synoza.models.subjects.Offer
import com.synoza.models.subjects.SubjectTree
import extensions.viewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.offers.OffersAdapter
import app.offers.OffersFetchCallback
import app.offers.OffersListScreenArgs
import app.offers.PurchaseProductCoroutine
import app.offers.navigateEnter
import app.ui.screen.ScreenFragment
import app.session.BillingHelper
import app.session.AppPrefs as Preferences

class OffersListScreen : ScreenFragment<Unit>(R.layout.screen_offers_list) {

    private val bindingDelegate: Lazy<ScreenOffersListBinding> = viewBinding(ScreenOffersListBinding::bind)
    private val binding: ScreenOffersListBinding
        get() = bindingDelegate.value

    private val args: OffersListScreenArgs by NavArgsLazy(OffersListScreenArgs::class) {
        // Throws if the fragment was opened without an arguments bundle, since the navigation args
        // cannot be read from it.
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }
    val adapter by lazy { OffersAdapter(requireContext(), ::purchaseProduct) }
    private lateinit var subjectTree: SubjectTree
    var billingHelper: BillingHelper? = null

    /**
     * This scope is not tied to the fragment lifecycle. Purchase queries and purchases run on it,
     * and it is handed to a BillingHelper created here.
     */
    private val viewScope = CoroutineScope(Dispatchers.IO)

    override val screenName: String = "OffersListScreen"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        subjectTree = args.subjectTree
        binding.buttonBack.setOnClickListener { navigateBackOrFinish() }
        binding.buttonLanguage.setOnClickListener { mainActivity.showLanguages() }
        binding.buttonEnter.setOnClickListener { launchEnter() }

        // Reuse the shared billing helper, creating it once under the companion lock
        val application = activity?.application!!
        // The second null check inside the lock stops two callers that both saw null from each
        // creating a helper.
        billingHelper = BillingHelper.instance ?: synchronized(BillingHelper) {
            BillingHelper.instance ?: BillingHelper(application, viewScope).also { BillingHelper.instance = it }
        }

        with(binding.recyclerOffers) {
            // Inside with, adapter means the RecyclerView's own property, so the fragment's
            // adapter needs the qualified this. It is attached only when none is set.
            if (adapter == null) {
                adapter = this@OffersListScreen.adapter
            }
        }

        billingHelper?.purchasesListener = OffersFetchCallback(
                tree = subjectTree,
                screen = this)

        binding.imageFlag.setImageResource(Preferences.language.flagRes)
    }

    override fun onResume() {
        super.onResume()
        // Purchase results go to whatever listener the helper holds at the time, which is the
        // callback set in onViewCreated.
        viewScope.launch { billingHelper?.queryPurchasesAsync() }
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleScope.cancel()
        // Because the instance is cleared, the next onViewCreated builds a new helper with that
        // screen's scope.
        BillingHelper.instance = null
    }

    fun launchEnter() {
        // Navigation runs on the main dispatcher in lifecycleScope, not on the IO viewScope.
        lifecycleScope.launch(Dispatchers.Main) { navigateEnter() }
    }

    private fun purchaseProduct(offer: Offer) {
        viewScope.launch { PurchaseProductCoroutine(this@OffersListScreen, offer).purchase() }
    }

    private companion object {
        const val INITIAL_FLAG = 0
    }
}
