package video

import app.video.vimeo.VimeoVideoRef
import java.net.URI

/** A YouTube video, played by id. */
class YouTubeVideo(val videoId: String) {
    val thumbnailUrl = "https://img.youtube.com/vi/$videoId/hqdefault.jpg"
}

/**
 * Picks the player for a video URL. Exactly one of [youtube], [vimeo] and [directUrl] is set:
 * YouTube (watch?v=, youtu.be/, embed/), Vimeo (vimeo.com/<id>, player.vimeo.com/video/<id>),
 * otherwise the URL itself as a file or HLS stream.
 */
class VideoSource(url: String) {
    val youtube: YouTubeVideo?
    val vimeo: VimeoVideoRef?
    val directUrl: String?

    init {
        val uri = runCatching { URI(url.trim()) }.getOrNull()
        val host = uri?.host?.lowercase()?.removePrefix("www.")?.removePrefix("m.")
        val segments = uri?.path.orEmpty().split('/').filter { it.isNotEmpty() }

        val youtubeId = when {
            host == "youtu.be" -> segments.firstOrNull()
            host == "youtube.com" && segments.firstOrNull() == "watch" ->
                uri?.rawQuery.orEmpty().split('&')
                    .firstOrNull { it.startsWith("v=") }?.substringAfter("v=")
            host == "youtube.com" && segments.firstOrNull() == "embed" -> segments.getOrNull(1)
            else -> null
        }?.takeIf { YOUTUBE_ID.matches(it) }

        val vimeoId = when (host) {
            "vimeo.com" -> segments.firstOrNull()
            "player.vimeo.com" -> segments.takeIf { it.firstOrNull() == "video" }?.getOrNull(1)
            else -> null
        }?.takeIf { it.isNotEmpty() && it.all(Char::isDigit) }

        youtube = youtubeId?.let(::YouTubeVideo)
        vimeo = if (youtube == null) vimeoId?.let { VimeoVideoRef("https://player.vimeo.com/video/$it") } else null
        directUrl = if (youtube == null && vimeo == null) url else null
    }

    private companion object {
        val YOUTUBE_ID = Regex("[A-Za-z0-9_-]{11}")
    }
}
