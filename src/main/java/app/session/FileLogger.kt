package app.session

import com.synoza.App
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import logging.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Appends timestamped lines to a log file in app private storage (filesDir/logs).
 * Writes are done on a background thread.
 */
object FileLogger {
    val logDir: File by lazy {
        File(App.instance.filesDir, "logs")
    }

    fun log(sectionName: String, msg: String) {
        // The debug log is written even when file logging is off.
        logDebug(msg)
        if (!AppPrefs.isLogging()) return
        // Runs off the caller's thread.
        GlobalScope.launch(Dispatchers.IO) {
            // Write errors are swallowed so logging never fails the caller.
            try {
                writeLine(sectionName, msg)
            } catch (e: Exception) {
                // Ignore write failures (e.g. storage full)
            }
        }
    }

    private val dateFormat: SimpleDateFormat by lazy {
        // English locale keeps the timestamp format the same on every device locale.
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
    }

    private fun writeLine(sectionName: String, message: String) {
        if (!logDir.exists()) logDir.mkdirs()
        // Each section name gets its own log file.
        val file = File(logDir, "$sectionName.log")
        val line = "${synchronized(dateFormat) { dateFormat.format(System.currentTimeMillis()) }}: $message\n"
        file.appendText(line)
    }
}
