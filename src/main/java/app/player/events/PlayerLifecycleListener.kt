/*
 * Two callbacks marking when a player starts and stops.
 */
package app.player.events

interface PlayerLifecycleListener {

    fun onStarted()

    fun onStopped()
}
