/*
 * Binds the views of one deck item, whose single layout holds two card variants side by side.
 * inflate builds the layout, optionally adds it to a parent, and then calls bind. bind finds nine
 * ids under the root, throws on the first missing one, and hands the array to a private
 * constructor that reads it by index. Because every id is required, the views of both variants
 * must be present in the layout.
 */
package com.synoza.fassaha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.synoza.fassaha.R;

import me.tankery.lib.circularseekbar.CircularSeekBar;

/**
 * Binding of item_deck: a deck of the branches tree, as a plain card with a progress circle
 * (layoutCard) or as an illustrated card with a progress bar (layoutCardWithIllustration).
 */
public final class ItemDeckBinding implements ViewBinding {
    public final FrameLayout root;
    public final View layoutCard;
    public final CircularSeekBar circle;
    public final TextView textProgress;
    public final TextView textName;
    public final View debugImageCheck;
    public final View layoutCardWithIllustration;
    public final ImageView backgroundImageVar2;
    public final LinearProgressIndicator progressBarLinear;
    public final TextView textProgressIl;

    /**
     * v[i] must be the view for the i-th id in bind. For example, v[1] must be a CircularSeekBar
     * and v[7] a LinearProgressIndicator, or the cast throws ClassCastException.
     */
    private ItemDeckBinding(FrameLayout root, View[] v) {
        this.root = root;
        this.layoutCard = v[0];
        this.circle = (CircularSeekBar) v[1];
        this.textProgress = (TextView) v[2];
        this.textName = (TextView) v[3];
        this.debugImageCheck = v[4];
        this.layoutCardWithIllustration = v[5];
        this.backgroundImageVar2 = (ImageView) v[6];
        this.progressBarLinear = (LinearProgressIndicator) v[7];
        this.textProgressIl = (TextView) v[8];
    }

    public static ItemDeckBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but with attachToRoot false lets the inflater build layout params
        // from parent without adding the view. The view is added only on the next step, and only
        // when asked.
        View root = inflater.inflate(R.layout.item_deck, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ItemDeckBinding bind(View rootView) {
        int[] ids = {R.id.layoutCard, R.id.circle, R.id.textProgress, R.id.textName, R.id.debugImageCheck,
                R.id.layoutCardWithIllustration, R.id.backgroundImageVar2, R.id.progressBarLinear, R.id.textProgressIl};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new ItemDeckBinding((FrameLayout) rootView, views);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
