/*
 * A view binding for one row of the learn screen's deck list. inflate builds the row and can add
 * it to the parent, then hands it to bind. bind looks up the four child views in a fixed order and
 * stops at the first one it cannot find. It then keeps them typed in public fields next to the
 * FrameLayout root.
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

import com.synoza.fassaha.R;

/**
 * Binding of item_learn_deck: one row of the learn screen's decks list (name, lock, the selected
 * mark and the underline).
 */
public final class ItemLearnDeckBinding implements ViewBinding {
    /**
     * This root is the row's FrameLayout, and getRoot returns it.
     */
    public final FrameLayout root;
    public final TextView textName;
    public final ImageView imageLock;
    public final View viewSelected;
    public final View viewUnderline;

    private ItemLearnDeckBinding(FrameLayout root, TextView textName, ImageView imageLock, View viewSelected,
                                 View viewUnderline) {
        this.root = root;
        this.textName = textName;
        this.imageLock = imageLock;
        this.viewSelected = viewSelected;
        this.viewUnderline = viewUnderline;
    }

    /**
     * The row is inflated unattached and added by hand, so the row view, not the parent, reaches
     * bind.
     */
    public static ItemLearnDeckBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_learn_deck, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ItemLearnDeckBinding bind(View rootView) {
        int[] ids = {R.id.textName, R.id.imageLock, R.id.viewSelected, R.id.viewUnderline};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // The message names only the first id that could not be found. Ids later in the
                // array are never looked up.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The name and lock are cast to their widget types. The selected mark and the underline
        // stay plain Views.
        return new ItemLearnDeckBinding((FrameLayout) rootView, (TextView) views[0], (ImageView) views[1], views[2],
                views[3]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
