/*
 * One callback receiving the PlayerControls whose state changed.
 */
package app.player.events

import app.youtube.player.PlayerControls

interface PlayerStateListener {
    fun onStateChanged(controls: PlayerControls)
}
