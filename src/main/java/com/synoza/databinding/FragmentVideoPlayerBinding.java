/*
 * Binds the two stacked video player views. bind looks them up one after the other and returns a
 * binding only when both exist; otherwise it falls through to a NullPointerException naming the id
 * that failed.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.synoza.fassaha.R;

/**
 * Binding of fragment_video_player: the ExoPlayer view (files, HLS, Vimeo) and the YouTube player
 * view, one over the other.
 */
public final class FragmentVideoPlayerBinding implements ViewBinding {
    public final FrameLayout root;
    public final PlayerView exoPlayerView;
    public final YouTubePlayerView youtubePlayerView;

    private FragmentVideoPlayerBinding(FrameLayout root, PlayerView exoPlayerView, YouTubePlayerView youtubePlayerView) {
        this.root = root;
        this.exoPlayerView = exoPlayerView;
        this.youtubePlayerView = youtubePlayerView;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static FragmentVideoPlayerBinding bind(View rootView) {
        // i always holds the id being looked up, so the error after the ifs names the right one:
        // if exoPlayerView is missing, i stays R.id.exoPlayerView; if only youtubePlayerView is
        // missing, it was reassigned to R.id.youtubePlayerView.
        int i = R.id.exoPlayerView;
        PlayerView exoPlayerView = (PlayerView) ViewBindings.findChildViewById(rootView, i);
        if (exoPlayerView != null) {
            i = R.id.youtubePlayerView;
            YouTubePlayerView youtubePlayerView = (YouTubePlayerView) ViewBindings.findChildViewById(rootView, i);
            if (youtubePlayerView != null) {
                // The root cast happens only after both lookups succeed.
                return new FragmentVideoPlayerBinding((FrameLayout) rootView, exoPlayerView, youtubePlayerView);
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
