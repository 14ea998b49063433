/*
 * Loads a deck's videos and the user's info together, and marks a word as learned. The init block
 * starts loading as soon as the view model is built. fetchData returns both responses wrapped in
 * Data. updateWord flags the given word before the request, then either rewrites the held data
 * with the server's word or restores the flag and reports the error under UPDATE_WORD.
 */
package com.synoza.ui.learn.tabs.videos

import androidx.lifecycle.SavedStateHandle
import app.api.retrofit
import com.synoza.api.ApiException
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.models.learn.Word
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

    init {
        load()
    }

    /**
     * Both requests run concurrently in this scope; if either throws, the scope cancels the other
     * and the exception reaches the caller.
     */
    override suspend fun fetchData(forceReload: Boolean): Data = coroutineScope {
        val videosResponseDeferred = async { retrofit { api.getVideos(deckId) } }
        val userInfoResponseDeferred = async { retrofit { api.getUserInfo() } }

        Data(videosResponseDeferred.await(), userInfoResponseDeferred.await())
    }

    enum class Action { UPDATE_WORD }

    /**
     * The words panel's add button: the word is shown learned at once and sent as learned; the
     * server's word replaces it in every video of the data. On an error the word goes back to
     * [wordCopy], its state when tapped.
     */
    suspend fun updateWord(word: Word, wordCopy: Word) {
        val action = Action.UPDATE_WORD
        clearError(action)
        val loading = loadingStart(action)
        // Set before the request so the panel shows the word as learned while the call is in
        // flight.
        word.learned = true
        try {
            val response = retrofit {
                api.updateWord(wordCopy.id, deckId, ResourceSendRequest(learned = true, skip = false, attempt = 1))
            }
            loading()
            word.learned = response.word.learned
            // With no data loaded yet, only the word object changes; otherwise each video's word
            // list is rebuilt, matched by id, and a new Data copy is emitted.
            data.value?.let { current ->
                val videos = current.videosResponse.videos?.map { video ->
                    video.copy(words = video.words?.map { if (it.id == response.word.id) response.word else it })
                }
                emitValue(current.copy(videosResponse = current.videosResponse.copy(videos = videos)))
            }
        } catch (e: ApiException) {
            loading()
            word.learned = wordCopy.learned
            emitException(action, e)
        }
    }
}
