/*
 * Uploads one log file as a multipart part named file, then shows a success message and deletes
 * the local log. An ApiException skips the deletion and shows its message under a generic error
 * title.
 */
package logs

import app.api.retrofit
import app.session.FileLogger
import com.synoza.api.ApiException
import com.synoza.fassaha.R
import com.synoza.ui.logs.LogsScreen
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

suspend fun sendLog(screen: LogsScreen, item: LogItem) {
    try {
        val file = File(FileLogger.logDir, item.filename)
        // A null media type sends the part without a content type.
        val body = MultipartBody.Part.createFormData("file", item.filename, file.asRequestBody(null))
        retrofit { screen.userRepository.uploadLogs(body) }
        screen.errorHandler?.show(screen.getString(R.string.logs_sent_successfully))
        screen.deleteLog(item)
    } catch (exception: ApiException) {
        screen.showLog(screen.getString(R.string.common_error), exception.message.orEmpty())
    }
}
