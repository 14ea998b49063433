/*
 * Names the playback quality levels as enum constants, plus UNKNOWN and DEFAULT.
 */
package app.youtube.player

enum class PlaybackQuality {
    UNKNOWN,
    SMALL,
    MEDIUM,
    LARGE,
    HD720,
    HD1080,
    HIGH_RES,
    DEFAULT
}
