/*
 * Collects the views of an e-mail check screen into final fields through bind, the only public way
 * to build this class. bind looks up eight ids among rootView's children in a fixed order and
 * stops with an exception at the first missing one. It then casts the views and passes them on in
 * that same order. Most fields stay typed as plain View, and only a few get narrower types.
 */
package com.synoza.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.synoza.fassaha.R;

/**
 * Binding of screen_check_email: the e-mail field, its button and the branding around them.
 */
public final class ScreenCheckEmailBinding implements ViewBinding {
    public final FrameLayout root;
    /**
     * The ViewGroup type lets callers reach its children without a cast. bind throws
     * ClassCastException if the view with id layoutContent is not a ViewGroup.
     */
    public final ViewGroup layoutContent;
    public final MaterialButton buttonCheck;
    public final EditText editEmail;
    public final View textPoweredBy;
    public final View imageLogo;
    public final View textSubtitle;
    /**
     * The only TextView among the branding views. textSubtitle and textPoweredBy are plain View,
     * so setting their text needs a cast.
     */
    public final TextView textCompanyLogoSubtitle;
    public final View languagesView;

    private ScreenCheckEmailBinding(FrameLayout root, ViewGroup layoutContent, MaterialButton buttonCheck,
                                    EditText editEmail, View textPoweredBy, View imageLogo, View textSubtitle,
                                    TextView textCompanyLogoSubtitle, View languagesView) {
        this.root = root;
        this.layoutContent = layoutContent;
        this.buttonCheck = buttonCheck;
        this.editEmail = editEmail;
        this.textPoweredBy = textPoweredBy;
        this.imageLogo = imageLogo;
        this.textSubtitle = textSubtitle;
        this.textCompanyLogoSubtitle = textCompanyLogoSubtitle;
        this.languagesView = languagesView;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ScreenCheckEmailBinding bind(View rootView) {
        int[] ids = {R.id.layoutContent, R.id.buttonCheck, R.id.editEmail, R.id.textPoweredBy, R.id.imageLogo,
                R.id.textSubtitle, R.id.textCompanyLogoSubtitle, R.id.languagesView};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Positions 0, 1, 2 and 6 are cast to match the ids above. The rest are passed on as View,
        // unchanged.
        return new ScreenCheckEmailBinding((FrameLayout) rootView, (ViewGroup) views[0], (MaterialButton) views[1],
                (EditText) views[2], views[3], views[4], views[5], (TextView) views[6], views[7]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
