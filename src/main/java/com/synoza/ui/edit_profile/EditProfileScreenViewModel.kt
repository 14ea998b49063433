/*
 * Loads the signed-in user's profile and their company for the edit-profile screen, and wraps both
 * in one serializable Data that the DataViewModel base class holds. The init block calls load() as
 * soon as the view model is built, and the two requests are made through fetchData.
 */
package com.synoza.ui.edit_profile

import app.api.retrofit
import com.synoza.api.responses.CompanyResponse
import com.synoza.models.UserInfo
import app.data.DataViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable

class EditProfileScreenViewModel :
    DataViewModel<EditProfileScreenViewModel.Data>(EditProfileScreenViewModel.Data.serializer()) {

    @Serializable
    data class Data(
        var userInfo: UserInfo,
        val company: CompanyResponse
    )

    init {
        load()
    }

    // User info and company are requested in parallel
    override suspend fun fetchData(reload: Boolean): Data = coroutineScope {
        val userInfo = async { retrofit { api.getUserInfo() } }
        val company = async { retrofit { api.getCompany() } }
        // Both requests are children of coroutineScope, so if either fails the other is cancelled
        // and the exception leaves fetchData, and no partial Data is built.
        Data(userInfo.await(), company.await())
    }

}
