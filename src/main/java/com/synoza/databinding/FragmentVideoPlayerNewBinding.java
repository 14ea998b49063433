/*
 * Binds the newer video player screen: a container holding both players, the thumbnail with its
 * play icon, and the error view. bind checks the six ids in order, throwing a NullPointerException
 * that names the first missing one, then casts each view by position and passes them to the
 * private constructor, which only stores them.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.synoza.fassaha.R;
import com.synoza.views.ExceptionLoadingView;
import com.synoza.views.GlideImageView;

/**
 * Binding of fragment_video_player_new: the two players, the thumbnail with its play button and
 * the error view.
 */
public final class FragmentVideoPlayerNewBinding implements ViewBinding {
    public final FrameLayout root;
    /**
     * Cast to FrameLayout, so the players' container must stay a FrameLayout in the layout.
     */
    public final FrameLayout layoutVideoPlayers;
    public final PlayerView exoPlayerView;
    public final YouTubePlayerView youtubePlayerView;
    public final GlideImageView imageThumb;
    public final ImageView imagePlay;
    public final ExceptionLoadingView exceptionView;

    private FragmentVideoPlayerNewBinding(FrameLayout root, FrameLayout layoutVideoPlayers, PlayerView exoPlayerView,
                                          YouTubePlayerView youtubePlayerView, GlideImageView imageThumb,
                                          ImageView imagePlay, ExceptionLoadingView exceptionView) {
        this.root = root;
        this.layoutVideoPlayers = layoutVideoPlayers;
        this.exoPlayerView = exoPlayerView;
        this.youtubePlayerView = youtubePlayerView;
        this.imageThumb = imageThumb;
        this.imagePlay = imagePlay;
        this.exceptionView = exceptionView;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static FragmentVideoPlayerNewBinding bind(View rootView) {
        // Positions fix the casts below: 0 container, 1 PlayerView, 2 YouTubePlayerView, 3
        // GlideImageView, 4 ImageView, 5 ExceptionLoadingView; moving an id means moving its cast.
        int[] ids = {R.id.layoutVideoPlayers, R.id.exoPlayerView, R.id.youtubePlayerView, R.id.imageThumb,
                R.id.imagePlay, R.id.exceptionView};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Looks only among rootView's children and their descendants, so the root FrameLayout
            // itself is never matched for any of these ids.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The root cast happens here, after the loop, so a non-FrameLayout root fails only once
        // all six children are found.
        return new FragmentVideoPlayerNewBinding((FrameLayout) rootView, (FrameLayout) views[0], (PlayerView) views[1],
                (YouTubePlayerView) views[2], (GlideImageView) views[3], (ImageView) views[4],
                (ExceptionLoadingView) views[5]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
