/*
 * Binds the offers screen's top-bar buttons, flag image, offer list and enter button into final
 * fields. bind finds the five ids under rootView in order and stops at the first missing one. It
 * then passes the views, cast where needed, to the private constructor, and getRoot returns the
 * root cast to FrameLayout.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.synoza.fassaha.R;

/**
 * Binding of screen_offers_list: the top bar (back, language flag), the offers and the button that
 * enters without buying.
 */
public final class ScreenOffersListBinding implements ViewBinding {
    public final FrameLayout root;
    public final View buttonBack;
    public final View buttonLanguage;
    /**
     * Typed as ImageView, so its image methods are reachable without a cast, while its neighbour
     * buttonLanguage is kept as plain View.
     */
    public final ImageView imageFlag;
    public final RecyclerView recyclerOffers;
    public final MaterialButton buttonEnter;

    private ScreenOffersListBinding(FrameLayout root, View buttonBack, View buttonLanguage, ImageView imageFlag,
                                    RecyclerView recyclerOffers, MaterialButton buttonEnter) {
        this.root = root;
        this.buttonBack = buttonBack;
        this.buttonLanguage = buttonLanguage;
        this.imageFlag = imageFlag;
        this.recyclerOffers = recyclerOffers;
        this.buttonEnter = buttonEnter;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ScreenOffersListBinding bind(View rootView) {
        // Below, index 2 is cast to ImageView, 3 to RecyclerView and 4 to MaterialButton. A new id
        // must go where its cast expects it.
        int[] ids = {R.id.buttonBack, R.id.buttonLanguage, R.id.imageFlag, R.id.recyclerOffers, R.id.buttonEnter};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // rootView is not searched for any id; it is only cast.
        return new ScreenOffersListBinding((FrameLayout) rootView, views[0], views[1], (ImageView) views[2],
                (RecyclerView) views[3], (MaterialButton) views[4]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
