package com.synoza.ui.payments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import adapters.PaymentsAdapter
import base.BaseScreen
import com.synoza.fassaha.R
import extensions.submitList
import kotlinx.android.synthetic.main.screen_payments.*

class PaymentsScreen :
    BaseScreen<PaymentsScreenViewModel.Data>(R.layout.screen_payments) {

    override val screenName: String = "PaymentsScreen"

    override val toolbarEnabled: Boolean = true

    override val bottomBarEnabled: Boolean = true

    override val viewModel: PaymentsScreenViewModel by viewModels()

    // Lazy because requireContext() throws before the fragment is attached; the adapter is built
    // on first use in onViewCreated.
    private val paymentsAdapter: PaymentsAdapter by lazy {
        PaymentsAdapter(requireContext(), PaymentsAdapterListener(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerPayments.adapter = paymentsAdapter
        recyclerPayments.itemAnimator?.apply {
            addDuration = 300
            removeDuration = 300
            changeDuration = 300
            moveDuration = 300
        }
        buttonBack.setOnClickListener {
            navigateBack()
        }
        buttonDashboard.setOnClickListener {
            // Go back to the dashboard, keeping it on the back stack
            navController.popBackStack(R.id.mainScreen, false)
        }
        // Bound last so the first drawData call finds the adapter already attached.
        bindViewModel(viewModel)
    }

    override suspend fun drawData(
        old: PaymentsScreenViewModel.Data?,
        new: PaymentsScreenViewModel.Data
    ) {
        super.drawData(old, new)

        if (new.payments.isEmpty()) {
            noPayments.show()
        } else {
            noPayments.hide()
        }

        // Submitted even when empty so stale rows are removed; the view lifecycle scope ties this
        // work to the view, not the fragment.
        paymentsAdapter.submitList(new.payments, viewLifecycleOwner.lifecycleScope)
    }
}
