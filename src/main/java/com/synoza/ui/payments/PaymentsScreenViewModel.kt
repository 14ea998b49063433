/*
 * Loads the payments for the screen: init starts a load when the view model is created, and
 * fetchData wraps the API's payment list in a serializable Data.
 */
package com.synoza.ui.payments

import com.synoza.models.Payment
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable
import app.api.retrofit as withRepository
import app.data.DataViewModel as BaseViewModel

class PaymentsScreenViewModel : BaseViewModel<PaymentsScreenViewModel.Data>(Data.serializer()) {

    @Serializable
    data class Data(val payments: List<Payment>)

    init {
        load()
    }

    override suspend fun fetchData(reload: Boolean): Data {
        // Inside coroutineScope, a failed fetch is thrown out of fetchData instead of being lost.
        return coroutineScope {
            Data(
                payments = async {
                    withRepository {
                        api.fetchPayments()
                    }
                }.await()
            )
        }
    }
}
