package com.synoza.ui.learn.tabs.videos

import androidx.lifecycle.SavedStateHandle
import api.retrofit
import com.synoza.api.responses.VideosResponse
import com.synoza.models.UserInfo
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable
import app.ui.base.DeckArgsHolder

class TabVideosFragmentViewModel(state: SavedStateHandle) : DeckArgsHolder<TabVideosFragmentViewModel.Data>(state) {
    @Serializable
    data class Data(
        val videosResponse: VideosResponse,
        val userInfo: UserInfo
    )

    /**
     * Loading starts as soon as the ViewModel is created.
     */
    init {
        load()
    }

    /**
     * Both requests run at once; if either fails, coroutineScope cancels the other and rethrows,
     * so Data is never built from partial results.
     */
    override suspend fun loadData(forceReload: Boolean): Data = coroutineScope {
        val videosResponseDeferred = async { retrofit { api.getVideos(deckId) } }
        val userInfoResponseDeferred = async { retrofit { api.getUserInfo() } }

        Data(videosResponseDeferred.await(), userInfoResponseDeferred.await())
    }
}
