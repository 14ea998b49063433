/*
 * Loads the company, user info and counts for the profile screen as one serializable Data value
 * through DataViewModel, starts loading on creation with the profile reload event as trigger, and
 * stores each emitted user info in the app preferences.
 */
package com.synoza.ui.profile

import app.api.retrofit as apiRequest
import app.data.DataViewModel
import app.events.ReloadEvents
import app.session.AppPrefs
import com.synoza.api.responses.CompanyResponse
import com.synoza.models.Counts
import com.synoza.models.UserInfo
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable

class ProfileScreenViewModel: DataViewModel<ProfileScreenViewModel.Data>(Data.serializer()) {
    @Serializable
    data class Data(val companyResponse: CompanyResponse, val userInfo: UserInfo, val counts: Counts)

    init {
        load(reloadTrigger = ReloadEvents.profile)
    }

    override suspend fun fetchData(forceReload: Boolean): Data = coroutineScope {
        // The three requests run in parallel and are awaited in order.
        val prof = async { apiRequest { api.getCompany() } }
        val userInfo = async { apiRequest { api.getUserInfo() } }
        val counts = async { apiRequest { api.getCounts() } }
        // Inside coroutineScope, a failure in any request cancels the others and is rethrown, so
        // no partial Data is built.
        Data(prof.await(), userInfo.await(), counts.await())
    }

    override suspend fun emitValue(value: Data) {
        super.emitValue(value)
        // The preference is written only after the base emit returns.
        AppPrefs.userInfo.setPref(value.userInfo)
    }
}
