package app.video

import java.net.URL

class VideoUrl(val videoUrl: String) {
    init {
        // Throws MalformedURLException for an unparseable string, so construction fails.
        val path = URL(videoUrl).path
        // Last segment of the URL path
        val fileName = path.trimEnd('/').substringAfterLast("/")
    }

}
