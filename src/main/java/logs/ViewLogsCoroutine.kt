/*
 * Reads a log file as UTF-8 on the IO dispatcher and shows it under its filename, with every
 * newline doubled. Any exception is shown as an error along with its message.
 */
package logs

import com.synoza.fassaha.R
import com.synoza.ui.logs.LogsScreen
import java.io.File
import java.io.FileNotFoundException
import app.session.FileLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.buffer
import okio.source

internal suspend fun viewLog(screen: LogsScreen, item: LogItem) = try {
    val content = withContext(Dispatchers.IO) {
        val file = File(FileLogger.logDir, item.filename)
        // A missing file throws an exception without a message, so the error body is empty.
        if (!file.exists()) throw FileNotFoundException()
        file.source().buffer().use {
            it.readUtf8().replace("\n", "\n\n")
        }
    }
    screen.showLog(item.filename, content)
} catch (e: Exception) {
    screen.showLog(screen.getString(R.string.common_error), e.message.orEmpty())
}
