/*
 * A callable factory that builds an ExoPlayer DefaultDataSourceFactory for the given context, with
 * a user agent built from the context and "ExoPlayer".
 */
package animation

import android.content.Context
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class DataSourceFactoryCreator(private val context: Context) : () -> Any {
    override fun invoke(): DefaultDataSourceFactory {
        return DefaultDataSourceFactory(context, Util.getUserAgent(context, "ExoPlayer"))
    }
}
