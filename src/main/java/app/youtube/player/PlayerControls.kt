/*
 * Declares player callbacks for ready, loaded and current-second events, commands to cue or load a
 * video from a start second, and checks of present and past state.
 */
package app.youtube.player

import app.player.events.PlayerEventListener

interface PlayerControls {
    fun onReady()
    fun onLoaded()
    fun onCurrentSecond(second: Float)
    fun cueVideo(videoId: String, startSeconds: Float)
    fun loadVideo(videoId: String, startSeconds: Float)
    fun isInState(state: PlayerEventListener): Boolean

    fun wasInState(state: PlayerEventListener): Boolean

}
