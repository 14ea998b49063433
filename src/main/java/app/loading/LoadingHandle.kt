package app.loading

/**
 * Something a screen shows while it loads or reports a failure, which the screen takes down before
 * it starts the next load.
 */
interface LoadingHandle {
    fun cancel()
}
