/*
 * Shows the user's payments in a list: the view model supplies Data, and onDataChanged switches
 * the empty-state view and passes the payment list to the adapter. onViewCreated wires the list
 * and the buttons before it starts collecting, and the back and dashboard buttons leave the
 * screen.
 */
package com.synoza.ui.payments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import adapters.PaymentsAdapter
import app.ui.screen.ScreenFragment as BaseScreen
import com.synoza.fassaha.R
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.synoza.views.NoContentView

class PaymentsScreen :
    BaseScreen<PaymentsScreenViewModel.Data>(R.layout.screen_payments) {

    override val screenName: String = "PaymentsScreen"

    val toolbarEnabled: Boolean = true

    val bottomBarEnabled: Boolean = true

    override val viewModel: PaymentsScreenViewModel by viewModels()

    /**
     * Lazy, so requireContext runs only on first use in onViewCreated, when the fragment is
     * attached; using it earlier would throw.
     */
    private val paymentsAdapter: PaymentsAdapter by lazy {
        PaymentsAdapter(requireContext(), PaymentsAdapterListener(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerPayments = view.findViewById<RecyclerView>(R.id.recyclerPayments)
        recyclerPayments.adapter = paymentsAdapter
        // The animator may be null, so the 300 ms durations apply only when the list has one.
        recyclerPayments.itemAnimator?.apply {
            addDuration = 300
            removeDuration = 300
            changeDuration = 300
            moveDuration = 300
        }
        view.findViewById<ImageButton>(R.id.buttonBack).setOnClickListener {
            navigateBackOrFinish()
        }
        view.findViewById<ImageButton>(R.id.buttonDashboard).setOnClickListener {
            // Go back to the dashboard, keeping it on the back stack
            navController.popBackStack(R.id.mainScreen, false)
        }
        // Collection starts last, so the first Data already finds the adapter set on the list.
        collectDataViewModel(viewModel)
    }

    override suspend fun onDataChanged(
        old: PaymentsScreenViewModel.Data?,
        new: PaymentsScreenViewModel.Data
    ) {
        super.onDataChanged(old, new)

        // An empty list calls showLoading on the no-payments view, and any other list hides it.
        if (new.payments.isEmpty()) {
            requireView().findViewById<NoContentView>(R.id.noPayments).showLoading()
        } else {
            requireView().findViewById<NoContentView>(R.id.noPayments).hideLoading()
        }

        // The view lifecycle scope ties the update to this view, not to the fragment's longer
        // lifetime.
        paymentsAdapter.updateItemsDeprecated(new.payments, viewLifecycleOwner.lifecycleScope)
    }
}
