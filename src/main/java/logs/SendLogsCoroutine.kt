package logs

import app.api.retrofit
import app.session.FileLogger
import com.synoza.api.ApiException
import com.synoza.fassaha.R
import com.synoza.ui.logs.LogsScreen
import java.io.File
import ve.c0_2
import ve.y_2

suspend fun sendLog(screen: LogsScreen, item: LogItem) {
    try {
        val file = File(FileLogger.logDir, item.filename)
        val body = y_2.c_2.b("file", item.filename, c0_2(file, null))
        retrofit { screen.userRepository.uploadLogs(body) }
        screen.errorHandler?.c(screen.getString(R.string.logs_sent_successfully))
        // The local log is deleted only after the upload and the success message; a failed upload
        // keeps it.
        screen.deleteLog(item)
    } catch (exception: ApiException) {
        screen.showLog(screen.getString(R.string.common_error), exception.message.orEmpty())
    }
}
