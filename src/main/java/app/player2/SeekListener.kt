/*
 * A single-method callback that receives a seek position as a Float.
 */
package app.player2

interface SeekListener {
    fun onSeek(position: Float)
}
