/*
 * Holds one progressive stream's quality label and direct URL.
 */
package app.video.vimeo

data class VimeoStream(
    val quality: String,
    val url: String,
)
