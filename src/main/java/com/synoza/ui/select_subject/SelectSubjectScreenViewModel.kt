/*
 * Loads the company record for the subject-selection screen. The init block calls the base class's
 * load(), which asks fetchData for a Data snapshot; fetchData runs the getCompany request inside a
 * coroutineScope and wraps the awaited result in Data.
 */
package com.synoza.ui.select_subject

import com.synoza.api.responses.CompanyResponse
import com.synoza.api.responses.TokenResponse
import app.data.DataViewModel
import app.audio.EventStateFlow
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable
import app.api.retrofit

class SelectSubjectScreenViewModel : DataViewModel<SelectSubjectScreenViewModel.Data>(Data.serializer()) {

    val tokenLiveData = EventStateFlow<TokenResponse>()

    enum class SubjectGroupMode {
        CHANGE_SUBJECT_AND_GROUP
    }

    init {
        load()
    }

    /**
     * The force flag is not read here, so every fetch sends the company request.
     */
    override suspend fun fetchData(force: Boolean): Data? {
        return coroutineScope {

            val companyTask = async {
                retrofit { api.getCompany() }
            }

            Data(
                company = companyTask.await(),
            )
        }
    }

    /**
     * Data.serializer() is passed to the base class, so any field added here must itself be
     * serializable.
     */
    @Serializable
    data class Data(
        val company: CompanyResponse,
    )
}
