/*
 * A listener that records the video id, the current second and an HTML_5_PLAYER error, and derives
 * isPlaying from reported states.
 */
package app.player

import app.youtube.player.c_2
import app.youtube.player.d_2
import app.youtube.player.e_2
import app.player.events.a_2

class VideoPlaybackTracker: a_2() {
    var hasLoaded = false
    var isPlaying = false
    var error: c_2? = null
    var videoId: String? = null
    var currentSecond = 0f

    override fun a(youTubePlayer: e_2, videoId: String) {
        this.videoId = videoId
    }

    override fun q(youTubePlayer: e_2, second: Float) {
        currentSecond = second
    }

    override fun j(youTubePlayer: e_2, error: c_2) {
        // Other errors are ignored, and a recorded error is never cleared here.
        if (error == c_2.HTML_5_PLAYER)
            this.error = error
    }

    override fun p(youTubePlayer: e_2, state: d_2) {
        // Any state other than PAUSED, PLAYING and ENDED leaves isPlaying unchanged.
        when (state) {
            d_2.PAUSED -> isPlaying = false
            d_2.PLAYING -> isPlaying = true
            d_2.ENDED -> isPlaying = false
            else -> return
        }
    }
}
