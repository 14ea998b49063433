package timer

import android.os.Handler
import android.os.Looper

/**
 * The long-press timer of the exercise word view: a Runnable posted on [handler] that runs the
 * pending callback once, unless it was cleared first.
 */
class LongPressTimer : Runnable {
    var pendingCallback: (() -> Unit)? = null
    val isPending: Boolean get() = pendingCallback != null
    val handler: Any = Handler(Looper.getMainLooper())

    override fun run() {
        val callback = pendingCallback ?: return
        pendingCallback = null
        callback()
    }
}
