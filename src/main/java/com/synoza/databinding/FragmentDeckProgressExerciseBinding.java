/*
 * Binds the children of a fragment_deck_progress_exercise layout, whose root is a LinearLayout,
 * into final fields. bind() looks up the status image, deck progress bar and counters text by id
 * and passes them with the root to the private constructor. getRoot() hands back that same root.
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
 * Binding of fragment_deck_progress_exercise: the deck progress and the exercise status.
 */
public final class FragmentDeckProgressExerciseBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView imageStatus;
    public final LinearProgressIndicator progressDeck;
    public final TextView textDeckCounters;

    private FragmentDeckProgressExerciseBinding(LinearLayout root, ImageView imageStatus, LinearProgressIndicator progressDeck, TextView textDeckCounters) {
        this.root = root;
        this.imageStatus = imageStatus;
        this.progressDeck = progressDeck;
        this.textDeckCounters = textDeckCounters;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static FragmentDeckProgressExerciseBinding bind(View rootView) {
        // The order of these ids fixes the indexes the constructor call reads below (0 image, 1
        // progress, 2 text), so adding or moving a view means changing both together.
        int[] ids = {R.id.imageStatus, R.id.progressDeck, R.id.textDeckCounters};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The root is cast without a check, so a root that is not a LinearLayout fails here with a
        // ClassCastException.
        return new FragmentDeckProgressExerciseBinding((LinearLayout) rootView, (ImageView) views[0], (LinearProgressIndicator) views[1], (TextView) views[2]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.root;
    }
}
