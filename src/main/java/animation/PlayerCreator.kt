/*
 * A callable factory that returns a new SimpleExoPlayer built with default settings for the given
 * context.
 */
package animation

import android.content.Context
import com.google.android.exoplayer2.SimpleExoPlayer

class PlayerCreator(private val context: Context) : () -> Any {
    override fun invoke(): SimpleExoPlayer {
        val builder = SimpleExoPlayer.Builder(context)
        return builder.build()
    }
}
