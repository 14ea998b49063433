package app.session

import app.audio.EventStateFlow
import com.synoza.api.ApiException

/**
 * Emits an event when the API rejects authorization (401/403) or requires an app upgrade (426).
 */
object BlockingExceptionEvent : EventStateFlow<Pair<BlockingExceptionEvent.ErrorKind, ApiException>>() {
    enum class ErrorKind {
        AUTH_REJECTED,
        UPGRADE_REQUIRED
    }

    /**
     * Returns true without emitting if the last event carried the same status code.
     * Otherwise emits an event and returns true for 401/403 or 426, and returns false for any other code.
     *
     * @param e The API exception.
     */
    suspend fun emit(e: ApiException): Boolean {
        // A repeat of the last emitted status code counts as handled without a new event, so a
        // burst of 401s emits once. A 403 after a 401 still emits.
        val last = state.value?.data?.second
        if (last != null && last.statusCode == e.statusCode) {
            return true
        }
        return when (e.statusCode) {
            401, 403 -> {
                super.emit(ErrorKind.AUTH_REJECTED to e)
                true
            }
            426 -> {
                super.emit(ErrorKind.UPGRADE_REQUIRED to e)
                true
            }
            else -> false
        }
    }

    /**
     * Blocked so every event goes through the status-code mapping above.
     */
    override suspend fun emit(value: Pair<ErrorKind, ApiException>) {
        // Throws IllegalStateException.
        error("Call emit(ApiException) instead")
    }
}
