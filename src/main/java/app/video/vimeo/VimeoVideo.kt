/*
 * Holds a parsed video's duration, title, thumbnail, streams and HLS URL.
 */
package app.video.vimeo

data class VimeoVideo(
    val duration: Int,
    val title: String,
    val thumb: String,
    val streams: List<VimeoStream>,
    val hls: String,
)
