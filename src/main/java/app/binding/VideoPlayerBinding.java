/*
 * Holds two player views under one FrameLayout root, an ExoPlayer PlayerView and a YouTube player
 * view, so callers can reach either without lookups; getRoot returns that root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.PlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import androidx.viewbinding.ViewBinding;

public final class VideoPlayerBinding implements ViewBinding {
    public final PlayerView playerView;
    public final FrameLayout root;
    public final YouTubePlayerView youTubePlayerView;

    public VideoPlayerBinding(FrameLayout rootView, PlayerView playerView, YouTubePlayerView youTubePlayerView) {
        this.root = rootView;
        this.playerView = playerView;
        this.youTubePlayerView = youTubePlayerView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }

}
