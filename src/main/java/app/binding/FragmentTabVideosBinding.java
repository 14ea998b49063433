/*
 * Maps the views of fragment_tab_videos onto typed fields. bind looks up all eighteen ids in one
 * pass and passes the array to the private constructor, which casts each view by its index. The
 * order of the ids array in bind and the order of the v[...] reads here must therefore match. A
 * missing child stops the lookup with a NullPointerException before the constructor runs.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.synoza.fassaha.R;
import com.synoza.views.GlideImageView;

/**
 * Binding of fragment_tab_videos: the player card with its thumbnail, the selected video's title,
 * the videos list and the words panel.
 */
public final class FragmentTabVideosBinding implements ViewBinding {
    public final FrameLayout root;
    public final MaterialCardView layoutVideo;
    public final FragmentContainerView layoutVideoPlayer;
    public final FrameLayout layoutVideoThumbLoading;
    public final GlideImageView imageVideoThumb;
    public final ImageView imageVideoPlay;
    public final View playButton;
    public final LinearLayout layoutVideoInfo;
    public final TextView textVideoTitle;
    public final ImageView imageVideoCheck;
    public final RecyclerView recyclerVideos;
    public final LinearLayout layoutWords;
    public final LinearLayout wordsCard;
    public final TextView textSource;
    public final SwitchMaterial switchLang;
    public final TextView textTranslation;
    public final RecyclerView recyclerWords;
    public final View buttonExpandWords;
    public final TextView textButtonExpand;

    /**
     * v holds the views in the order of the ids array in bind, so index n here is id n there: v[5]
     * is R.id.playButton. Inserting an id in the middle of that array shifts every later index and
     * casts the wrong view here.
     */
    private FragmentTabVideosBinding(FrameLayout root, View[] v) {
        this.root = root;
        this.layoutVideo = (MaterialCardView) v[0];
        this.layoutVideoPlayer = (FragmentContainerView) v[1];
        this.layoutVideoThumbLoading = (FrameLayout) v[2];
        this.imageVideoThumb = (GlideImageView) v[3];
        this.imageVideoPlay = (ImageView) v[4];
        // playButton and buttonExpandWords stay plain Views, so any view type under those ids is
        // accepted.
        this.playButton = v[5];
        this.layoutVideoInfo = (LinearLayout) v[6];
        this.textVideoTitle = (TextView) v[7];
        this.imageVideoCheck = (ImageView) v[8];
        this.recyclerVideos = (RecyclerView) v[9];
        this.layoutWords = (LinearLayout) v[10];
        this.wordsCard = (LinearLayout) v[11];
        this.textSource = (TextView) v[12];
        this.switchLang = (SwitchMaterial) v[13];
        this.textTranslation = (TextView) v[14];
        this.recyclerWords = (RecyclerView) v[15];
        this.buttonExpandWords = v[16];
        this.textButtonExpand = (TextView) v[17];
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static FragmentTabVideosBinding bind(View rootView) {
        // There is one id for each field except root, in the same order as the constructor reads
        // v.
        int[] ids = {R.id.layoutVideo, R.id.layoutVideoPlayer, R.id.layoutVideoThumbLoading, R.id.imageVideoThumb,
                R.id.imageVideoPlay, R.id.playButton, R.id.layoutVideoInfo, R.id.textVideoTitle, R.id.imageVideoCheck,
                R.id.recyclerVideos, R.id.layoutWords, R.id.wordsCard, R.id.textSource, R.id.switchLang,
                R.id.textTranslation, R.id.recyclerWords, R.id.buttonExpandWords, R.id.textButtonExpand};
        View[] views = new View[ids.length];
        // The loop stops at the first null, so ids later in the array are never looked up.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                // getResourceName turns the numeric id into its package:type/entry name for the
                // message.
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The root is cast only after every child was found, so a root that is not a FrameLayout
        // is reported after the children checks as a ClassCastException.
        return new FragmentTabVideosBinding((FrameLayout) rootView, views);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
