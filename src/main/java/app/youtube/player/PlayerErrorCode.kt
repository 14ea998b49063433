/*
 * Names the player error kinds as enum constants, with UNKNOWN as fallback.
 */
package app.youtube.player

enum class PlayerErrorCode {
    UNKNOWN,
    INVALID_PARAMETER_IN_REQUEST,
    HTML_5_PLAYER,
    VIDEO_NOT_FOUND,
    VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER
}
