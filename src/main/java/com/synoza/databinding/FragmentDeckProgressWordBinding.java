/*
 * Wraps an inflated deck progress row so callers reach its three child views through typed final
 * fields. bind resolves the ids, casts each view and passes them to the private constructor, so
 * none of the child fields of a returned binding is null.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.synoza.fassaha.R;

/**
 * Binding of the deck progress row (fragment_deck_progress_word and fragment_deck_progress_video):
 * the status icon, the progress bar and the "learned / total" count.
 */
public final class FragmentDeckProgressWordBinding implements ViewBinding {
    /**
     * Cast from rootView itself, so the row's root must be a LinearLayout or bind fails with
     * ClassCastException after all children are found.
     */
    public final LinearLayout root;
    public final ImageView icon;
    public final LinearProgressIndicator progressBar;
    public final TextView deckCount;

    private FragmentDeckProgressWordBinding(LinearLayout root, ImageView icon, LinearProgressIndicator progressBar,
                                            TextView deckCount) {
        this.root = root;
        this.icon = icon;
        this.progressBar = progressBar;
        this.deckCount = deckCount;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static FragmentDeckProgressWordBinding bind(View rootView) {
        // views[i] is cast by position below, so index 0 must stay the icon, 1 the progress bar
        // and 2 the count.
        int[] ids = {R.id.icon, R.id.progressBar, R.id.deckCount};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // findChildViewById searches only the children of rootView, so a root that is not a
            // ViewGroup finds nothing and fails on the first id.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new FragmentDeckProgressWordBinding((LinearLayout) rootView, (ImageView) views[0],
                (LinearProgressIndicator) views[1], (TextView) views[2]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.root;
    }
}
