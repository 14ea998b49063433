/*
 * Builds a Handler on the main looper, preferring an asynchronous one, and wraps it in a
 * HandlerContext exposed as the shared main dispatcher. The way the async Handler is made is
 * picked by SDK level and done through reflection. Any exception while building the dispatcher
 * leaves it null instead of failing object initialization.
 */
package app.dispatch2

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlerProvider {
    @Volatile
    private var choreographer: Choreographer? = null

    val mainDispatcher: MainDispatcherBase? = runCatching {
        HandlerContext(createMainHandler(
            Looper.getMainLooper(),
            true
        ), null, false)
    }.getOrNull()

    // Uses the hidden async Handler APIs where available
    fun createMainHandler(looper: Looper, async: Boolean): Handler = when {
        async -> if (Build.VERSION.SDK_INT >= 28) {
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else {
            // Only a missing constructor falls back to a plain Handler; other reflection errors
            // propagate to the caller.
            try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                ).newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                // Hidden async constructor is not available
                Handler(looper)
            }
        }
        else -> Handler(looper)
    }
}
