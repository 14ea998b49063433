package app.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.SkillzApi
import app.session.BlockingExceptionEvent as ApiErrorHandler
import com.synoza.App
import com.synoza.api.ApiException
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Loading states for a view model.
 * @see ActionViewModel
 */
enum class LoadState { NONE, LOADING, SHOW_LOADING }
/**
 * This is a convenience base class for a view model.
 * It abstracts the API and error handling.
 *
 * @see DataViewModel
 */
abstract class ActionViewModel : ViewModel() {

  val mutableErrors = MutableStateFlow(mapOf<Enum<*>, ApiException?>())
  /**
   * Errors for display in the activity.
   */
  val errors = mutableErrors.asStateFlow()

  val mutableStates = MutableStateFlow(mapOf<Enum<*>, LoadState>())
  /**
   * Loading state for display in the view model.
   * @see loadingStart
   */
  val states = mutableStates.asStateFlow()

  /**
   * Get the instance of the API.
   */
  val api: SkillzApi get() = App.instance.api

  /**
   * Clear an error.
   */
  suspend fun clearError(type: Enum<*>) =
    mutableErrors.emit(mutableErrors.value + (type to null))

  /**
   * Handle an API exception and apply the type.
   */
  suspend fun emitException(type: Enum<*>, exception: ApiException) {
    // Report unknown server errors.
    if (exception.statusCode == 520) {
      // Only status 520 is recorded. A null message is sent as an empty string.
      with(App.crashlytics) {
        setCustomKey("statusCode", exception.statusCode.toString())
        setCustomKey("error", exception.error)
        setCustomKey("message", exception.message ?: "")
        setCustomKey("cause", exception.cause?.toString() ?: "null")
        recordException(exception)
      }
    }
    // Errors the handler takes are not stored, so the view never sees them.
    if (ApiErrorHandler.emit(exception)) return
    // Consuming the error removes its key from the map, unlike clearError, which keeps the key
    // with null.
    mutableErrors.emit(mutableErrors.value + (type to exception.copy(consume = {
      viewModelScope.launch {
        mutableErrors.emit(mutableErrors.value - type)
      }
    })))
  }

  /**
   * Return a handler that would reset the loading state.
   *
   * @see LoadState
   */
  suspend fun loadingStart(type: Enum<*>, timeoutMs: Long = 500, minDurationMs: Long = 500): suspend () -> Unit {

    // Set loading state.
    mutableStates.emit(mutableStates.value + (type to LoadState.LOADING))

    // Start after-delay task to show loading.
    val start = Ref.LongRef()
    // The task inherits the caller's job, so the caller's coroutine does not complete until this
    // task finishes or is cancelled.
    val loadingTask = CoroutineScope(coroutineContext)
      .launch {
        delay(timeoutMs)
        mutableStates.emit(mutableStates.value + (type to LoadState.SHOW_LOADING))
        start.element = System.currentTimeMillis() // Start counting min duration.
      }

    return {
      // Stop after-delay task to show loading if not done already.
      loadingTask.run {
        // Still active means the delay has not run out and SHOW_LOADING was never emitted, so
        // cancelling skips it. Otherwise the indicator stays for at least minDurationMs. For
        // example, if it was shown 200 ms ago and minDurationMs is 500, this waits 300 ms.
        if (isActive) cancel()
        else {
          // But wait for minimum loading duration if needed.
          val remaining = minDurationMs - (System.currentTimeMillis() - start.element)
          if (remaining > 0) delay(remaining)
        }
      }

      // Reset loading state.
      mutableStates.emit(mutableStates.value + (type to LoadState.NONE))
    }
  }
}
