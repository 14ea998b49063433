package logging

import android.util.Log
import app.session.FileLogger

private const val TAG = "App"

/** Writes [msg] to Logcat only. */
fun logDebug(msg: String) {
    Log.d(TAG, msg)
}

/** Writes [msg] to Logcat and, while file logging is on, to the log file of [section]. */
fun logWithTag(msg: String, section: String) {
    FileLogger.log(section, msg)
}

/** Writes [msg] to Logcat and, while file logging is on, to the general log file. */
fun log(msg: String) {
    FileLogger.log(TAG, msg)
}
