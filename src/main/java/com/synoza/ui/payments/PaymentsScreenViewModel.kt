package com.synoza.ui.payments

import com.synoza.models.Payment
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable
import network.withRepository
import viewmodels.BaseViewModel

class PaymentsScreenViewModel : BaseViewModel<PaymentsScreenViewModel.Data>(Data.serializer()) {

    /**
     * Payment must be serializable too, since Data.serializer() covers the whole list.
     */
    @Serializable
    data class Data(val payments: List<Payment>)

    init {
        configure()
    }

    override suspend fun loadData(forceRefresh: Boolean): Data {
        // coroutineScope rethrows a failed fetch from loadData to its caller.
        return coroutineScope {
            Data(
                payments = async {
                    withRepository {
                        repository.fetchPayments()
                    }
                }.await()
            )
        }
    }
}
