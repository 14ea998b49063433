package app.data

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistry
import app.api.retrofit
import app.session.DataCache
import logging.logDebug
import com.synoza.api.ApiException
import com.synoza.api.responses.PostFileResponse
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Writes the current data to the json cache when the saved state is stored.
 */
private class JsonCacheStateProvider<T>(val owner: DataViewModel<T>, val cache: DataCache<T>) : SavedStateRegistry.SavedStateProvider
{
	// The flag is true only when data was written, so a restore with no data falls back to a
	// network load.
	override fun saveState(): Bundle {
		val value = owner.data.value
		if (value != null) cache.write(value)
		return Bundle().apply { putBoolean("jsonCache", value != null) }
	}
}

/**
 * This is a convenience base class for a json view model.
 * It abstracts the API and error handling and loading
 * a data object.
 *
 * @param source Use the constructor's source parameter to identify the `data class` you want to read
 *    and to enable json caching.
 *
 * @see LoadState
 */
abstract class DataViewModel<T>(val source: KSerializer<T>? = null) : ActionViewModel() {

	/**
	 * @see DataCache
	 */
	@Suppress("LeakingThis")
	val jsonCache = if (source != null) DataCache(source, this::class.qualifiedName!!) else null

	val mutableData = MutableStateFlow<T?>(null)
	/**
	 * Data for display in the activity.
	 */
	val data = mutableData.asStateFlow()

	enum class LoadMode { LOAD_DATA, RELOAD_DATA }

	suspend fun emit(value: T) = mutableData.emit(value)

	/**
	 * Loads and cache restores go through this open method, so overrides see every value.
	 */
	open suspend fun emitValue(value: T) = mutableData.emit(value)

	/**
	 *
	 * @param reload use this parameter to tell the DataViewModel to reload the data.
	 * @param timeoutMs how much time to wait before showing loading in the UI.
	 * @param coroutineContext indicates which context to run in, default is [Dispatchers.IO].
	 * @param reloadTrigger each value it sends later reloads the data.
	 *
	 * @see LoadMode.RELOAD_DATA
	 */
	fun load(
		reload: Boolean = false,
		timeoutMs: Long = 500L,
		coroutineContext: CoroutineContext = Dispatchers.IO,
		reloadTrigger: Flow<*>? = null,
	) {
		reloadTrigger?.let { trigger -> viewModelScope.launch { trigger.collect { load(reload = true) } } }
		logDebug("${this::class.simpleName}.load(reload=$reload, coroutineContext=$coroutineContext) start")
		// Each call replaces loadJob without cancelling an earlier load, so only the latest load
		// is tracked.
		loadJob = viewModelScope.launch(coroutineContext) {
			// The mode is the key in states and errors, so first loads and reloads are tracked
			// separately.
			val loadMode = if (reload) LoadMode.RELOAD_DATA else LoadMode.LOAD_DATA
			val loadingFinished = loadingStart(loadMode, timeoutMs)
			try {
				// A null result keeps the current data.
				fetchData(reload)?.let { emitValue(it) }
			} catch (e: ApiException) {
				emitException(loadMode, e)
			}
			// This runs after success and after an ApiException, putting the state back to NONE.
			loadingFinished()
		}
	}

	/**
	 * Return the fetched data value for [load].
	 */
	abstract suspend fun fetchData(reload: Boolean): T?

	/**
	 * The job of the running or last load.
	 * @see load
	 */
	var loadJob: Job? = null

	fun reloadIfNeeded(timeoutMs: Long = 1000) {
		// This skips the reload while a load is running or before any data exists.
		if (loadJob?.isActive != true && mutableData.value != null) {
			load(reload = true, timeoutMs)
		}
	}

	/**
	 * Uploads a file and returns the response.
	 */
	suspend fun uploadFile(type: String, file: File): PostFileResponse {
		val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(null))
		return retrofit { api.uploadResource(type, part) }
	}

	/**
	 * Restores the data from the json cache if the saved state says it was written,
	 * otherwise loads it.
	 */
	fun loadWithJsonCache(savedStateHandle: SavedStateHandle, cache: DataCache<T>) {
		viewModelScope.launch {
			val bundle = savedStateHandle.get<Bundle>("jsonCache")
			if (bundle == null || !bundle.getBoolean("jsonCache")) {
				load()
				return@launch
			}
			val cached = withContext(Dispatchers.IO) {
				cache.read(true)
			}
			// When the cache cannot be read, this falls back to a network load.
			if (cached != null) emitValue(cached) else load()
		}
		// Registering here makes the next state save write the cache and set the flag checked
		// above.
		savedStateHandle.setSavedStateProvider("jsonCache", JsonCacheStateProvider(this, cache))
	}
}
