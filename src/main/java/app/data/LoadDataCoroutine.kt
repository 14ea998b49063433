package app.data

import app.data.DataViewModel.LoadMode
import app.session.DataCache
import app.util.logv
import app.util.scope
import com.synoza.api.ApiException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the data from the [cache][DataCache] or from the server, and caches any data loaded from the server in the [cache][DataCache].
 *
 * @param reload If `true`, the [cache][DataCache] is ignored and the data is reloaded from the server instead.
 * @param coroutineContext The [CoroutineContext] passed to [DataViewModel.load], used for logging.
 */
internal suspend fun <T> DataViewModel<T>.load2(reload: Boolean, timeoutMillis: Long, coroutineContext: CoroutineContext) {
    val loadMode: LoadMode = when {
        reload -> LoadMode.RELOAD_DATA
        else   -> LoadMode.LOAD_DATA
    }
    var fromCache: Boolean = false

    clearError(loadMode)

    val closeLoading = loadingStart(loadMode, timeoutMillis)

    try {
        val json = this.jsonCache
        val data = when {
            reload || json == null -> fetchData(reload = reload)
            else -> {
                try {
                    // A null read throws here and, like any other read failure, falls back to the
                    // server, so a broken cache never blocks loading.
                    json.read(false)!!.also { fromCache = true }
                } catch (th: Exception) {
                    fetchData(reload = reload)
                }
            }
        }

        val json2 = this.jsonCache
        // Only server data is written back; after a failed cache read, this replaces what the
        // cache holds.
        if (!fromCache && json2 != null && data != null) {
            // Cache the data loaded from the server in the background.
            scope(this).launch(Dispatchers.IO) {
                json2.write(data)
            }
        }

        closeLoading()

        withContext(Dispatchers.Main.immediate) {
            // Deliver the data on the main thread; null keeps the current data.
            if (data != null) emitValue(data)
        }
    } catch (ae: ApiException) {

        closeLoading()

        val exception = ae.copy(
            retry = this::load,
        )

        // Update UI on error.
        emitException(loadMode, exception)
    } finally {
        "${this::class.simpleName}.load(reload=$reload, coroutineContext=$coroutineContext) finally(fromCache=$fromCache)".logv()
        // Cleared in finally, so it is reset after success and after any exception.
        loadJob = null
        // fromCache is set only on a cache hit, which never happens when reload is true.
        if (fromCache) {
            // After showing cached data, start a reload from the server.
            load(true, 1000L) // TODO magic number
        }
    }
}
