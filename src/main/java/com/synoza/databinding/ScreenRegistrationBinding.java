/*
 * Binds the registration screen's content container, back button, three text fields, submit
 * button, logo and subtitle. bind checks eight ids under rootView in a fixed order and throws a
 * NullPointerException naming the first one not found. It then casts the views and calls the
 * private constructor with them in that order. All fields are final, so a binding always holds the
 * views it was made from.
 */
package com.synoza.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.synoza.fassaha.R;
import com.synoza.views.GlideImageView;

/**
 * Binding of screen_registration: name and the two password fields, the button and the logo.
 */
public final class ScreenRegistrationBinding implements ViewBinding {
    public final FrameLayout root;
    public final ViewGroup layoutContent;
    public final View buttonBack;
    public final MaterialButton buttonRegistration;
    public final EditText editName;
    /**
     * editPassword and editPasswordRepeat share a type, so swapping their ids in bind still
     * compiles and binds each view to the other's field.
     */
    public final EditText editPassword;
    public final EditText editPasswordRepeat;
    /**
     * Typed as GlideImageView from com.synoza.views. bind casts views[6] to it, so the layout's
     * imageLogo must be of that class.
     */
    public final GlideImageView imageLogo;
    public final View textSubtitle;

    private ScreenRegistrationBinding(FrameLayout root, ViewGroup layoutContent, View buttonBack,
                                      MaterialButton buttonRegistration, EditText editName, EditText editPassword,
                                      EditText editPasswordRepeat, GlideImageView imageLogo, View textSubtitle) {
        this.root = root;
        this.layoutContent = layoutContent;
        this.buttonBack = buttonBack;
        this.buttonRegistration = buttonRegistration;
        this.editName = editName;
        this.editPassword = editPassword;
        this.editPasswordRepeat = editPasswordRepeat;
        this.imageLogo = imageLogo;
        this.textSubtitle = textSubtitle;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ScreenRegistrationBinding bind(View rootView) {
        int[] ids = {R.id.layoutContent, R.id.buttonBack, R.id.buttonRegistration, R.id.editName,
                R.id.editPassword, R.id.editPasswordRepeat, R.id.imageLogo, R.id.textSubtitle};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Indexes 1 and 7 stay plain View; indexes 0 and 2 to 6 are narrowed to match the ids
        // list.
        return new ScreenRegistrationBinding((FrameLayout) rootView, (ViewGroup) views[0], views[1],
                (MaterialButton) views[2], (EditText) views[3], (EditText) views[4], (EditText) views[5],
                (GlideImageView) views[6], views[7]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
