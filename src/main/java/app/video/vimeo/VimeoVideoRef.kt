package app.video.vimeo

import java.net.URL

class VimeoVideoRef(videoUrl: String) {
    // Last segment of the URL path, ignoring a trailing slash
    val videoId = URL(videoUrl).path.trimEnd('/').substringAfterLast("/")
}
