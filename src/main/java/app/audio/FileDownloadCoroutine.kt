/*
 * Fetches a URL with a new OkHttp client, blocking in execute, and streams a 200 response body
 * into the given file. Any other response body goes to ApiException.parse.
 */
package app.audio

import com.synoza.api.ApiException
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink

suspend fun downloadFile(file: File, url: String): File {
    val client = OkHttpClient()
    val request = Request.Builder().url(url).build()
    val response = client.newCall(request).execute()
    if (response.code == 200) {
        // With a null body nothing is written, yet the file is still returned.
        response.body?.source()?.use { source ->
            file.sink().buffer().use { it.writeAll(source) }
        }
    } else {
        ApiException.parse(response.body?.string())
    }
    return file
}
