/*
 * A listener that keeps only the latest state reported through p, starting at UNKNOWN; the other
 * callbacks are ignored.
 */
package app.player

import app.youtube.player.d_2
import app.youtube.player.e_2
import app.player.events.a_2

class PlayerStateHolder: a_2() {
    var state: d_2 = d_2.UNKNOWN

    override fun a(youTubePlayer: e_2, videoId: String) {
    }

    override fun q(youTubePlayer: e_2, second: Float) {
    }

    override fun p(youTubePlayer: e_2, state: d_2) {
        this.state = state
    }

    override fun r(youTubePlayer: e_2, duration: Float) {
    }
}
