/*
 * Names the player states from unstarted to video cued, plus UNKNOWN.
 */
package app.youtube.player

enum class PlayerState {
    UNKNOWN,
    UNSTARTED,
    ENDED,
    PLAYING,
    PAUSED,
    BUFFERING,
    VIDEO_CUED
}
