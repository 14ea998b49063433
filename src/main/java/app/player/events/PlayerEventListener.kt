/*
 * Declares the callbacks a player sends to observers as playback changes. Each callback receives
 * the PlayerControls that raised it, so one listener can serve several players. Values arrive as
 * library types or floats; the progress and seek positions are given in seconds.
 */
package app.player.events

import app.youtube.player.PlaybackQuality
import app.youtube.player.PlaybackRate
import app.youtube.player.PlayerControls
import app.youtube.player.PlayerErrorCode
import app.youtube.player.PlayerState

interface PlayerEventListener {

    fun onTitleChanged(player: PlayerControls, title: String)

    fun onPlayStarted(player: PlayerControls)

    fun onQualityChanged(player: PlayerControls, quality: PlaybackQuality)

    fun onSpeedChanged(player: PlayerControls, rate: PlaybackRate)

    fun onProgressChanged(player: PlayerControls, second: Float)

    fun onErrorOccurred(player: PlayerControls, error: PlayerErrorCode)

    fun onPlayPaused(player: PlayerControls)

    fun onStateChanged(player: PlayerControls, state: PlayerState)

    fun onVolumeChanged(player: PlayerControls, volume: Float)

    fun onSeekRequested(player: PlayerControls, second: Float)
}
