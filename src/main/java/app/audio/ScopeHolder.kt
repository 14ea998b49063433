package app.audio

import kotlinx.coroutines.CoroutineScope as b0_2

/**
 * Holds a shared coroutine scope.
 */
object ScopeHolder {
    /**
     * Null until assigned, so every reader must handle the unset case.
     */
    var scope: b0_2? = null
}
