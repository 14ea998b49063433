/*
 * Fetches the user's info, counts and word-list branches concurrently and bundles them into one
 * serializable Data value for the dictionary tab, starting the load as soon as the view model is
 * created.
 */
package com.synoza.ui.main.tabs.dictionary

import app.api.retrofit
import app.data.DataViewModel
import com.synoza.models.Counts
import com.synoza.models.UserInfo
import com.synoza.models.wordList.WordListBranch
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable

class DictionaryTabViewModel : DataViewModel<DictionaryTabViewModel.Data>(Data.serializer()) {

    init {
        load()
    }

    override suspend fun fetchData(force: Boolean): Data {
        return coroutineScope {
            // The three requests run in parallel, and if one throws, coroutineScope cancels the
            // others and rethrows.
            val userInfo = async { retrofit { api.getUserInfo() } }
            val counts = async { retrofit { api.getCounts() } }
            val words = async { retrofit { api.getWordList() } }

            Data(userInfo.await(), counts.await(), words.await())
        }
    }

    /**
     * Serializable so the Data.serializer() passed to DataViewModel can encode this value.
     */
    @Serializable
    data class Data(
        val userInfo: UserInfo,
        val counts: Counts,
        val branches: List<WordListBranch>
    )
}
