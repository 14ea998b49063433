package logs

import com.synoza.fassaha.R
import com.synoza.ui.logs.LogsScreen
import java.io.File
import java.io.FileNotFoundException
import app.session.FileLogger
import coroutines.f_2
import xd.e1_2
import xd.l0_2

internal suspend fun viewLog(screen: LogsScreen, item: LogItem) = try {
    val content = f_2.H(l0_2.b) {
        val file = File(FileLogger.logDir, item.filename)
        // A missing file raises here and ends up in the error dialog below.
        if (!file.exists()) throw FileNotFoundException()
        e1_2.d(e1_2.r(file)).use {
            // Each newline is doubled, leaving a blank line between log lines.
            it.j().replace("\n", "\n\n")
        }
    }
    screen.showLog(item.filename, content)
} catch (e: Exception) {
    screen.showLog(screen.getString(R.string.common_error), e.message.orEmpty())
}
