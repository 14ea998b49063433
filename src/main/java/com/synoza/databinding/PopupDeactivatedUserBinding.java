/*
 * Holds direct references to the views of one inflated popup, so callers need not search the view
 * tree again. bind walks a fixed list of ids and stops at the first one with no matching child.
 * Otherwise it hands the found views to the private constructor in the same order, and getRoot
 * returns the root it was given.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;

/**
 * Binding of popup_deactivated_user: the company's name, e-mail and phone, and the confirm button.
 */
public final class PopupDeactivatedUserBinding implements ViewBinding {
    /**
     * Set once by the constructor. bind casts rootView to FrameLayout, so a root of any other type
     * fails with ClassCastException after every lookup has passed.
     */
    public final FrameLayout root;
    public final View layoutContent;
    public final TextView schoolName;
    public final TextView schoolEmail;
    public final TextView schoolPhone;
    public final View buttonPositive;

    private PopupDeactivatedUserBinding(FrameLayout root, View layoutContent, TextView schoolName,
                                        TextView schoolEmail, TextView schoolPhone, View buttonPositive) {
        this.root = root;
        this.layoutContent = layoutContent;
        this.schoolName = schoolName;
        this.schoolEmail = schoolEmail;
        this.schoolPhone = schoolPhone;
        this.buttonPositive = buttonPositive;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static PopupDeactivatedUserBinding bind(View rootView) {
        // This order is the constructor's parameter order: views[1] to views[3] are cast to
        // TextView, so moving an id breaks a cast or swaps two fields. A missing schoolPhone, for
        // example, throws with a message ending in id/schoolPhone.
        int[] ids = {R.id.layoutContent, R.id.schoolName, R.id.schoolEmail, R.id.schoolPhone, R.id.buttonPositive};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new PopupDeactivatedUserBinding((FrameLayout) rootView, views[0], (TextView) views[1],
                (TextView) views[2], (TextView) views[3], views[4]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
