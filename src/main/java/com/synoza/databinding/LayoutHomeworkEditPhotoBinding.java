/*
 * Creates or wraps one homework photo tile. inflate builds the layout, optionally adds it to
 * parent, and then hands the root to bind, which finds the image and remove view and fails with a
 * NullPointerException naming the first missing one.
 */
package com.synoza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;
import com.synoza.views.GlideImageView;

/**
 * Binding of layout_homework_edit_photo: one photo of a homework answer and its remove button.
 */
public final class LayoutHomeworkEditPhotoBinding implements ViewBinding {
    public final FrameLayout root;
    public final GlideImageView image;
    public final View imageRemove;

    private LayoutHomeworkEditPhotoBinding(FrameLayout root, GlideImageView image, View imageRemove) {
        this.root = root;
        this.image = image;
        this.imageRemove = imageRemove;
    }

    public static LayoutHomeworkEditPhotoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but without attaching lets the parent supply layout params while
        // the add below stays explicit; parent may be null only when attachToParent is false,
        // since addView is called on it.
        View root = inflater.inflate(R.layout.layout_homework_edit_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static LayoutHomeworkEditPhotoBinding bind(View rootView) {
        // Index 0 is cast to GlideImageView; index 1 stays an uncast View, so the remove control
        // may be any view type.
        int[] ids = {R.id.image, R.id.imageRemove};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new LayoutHomeworkEditPhotoBinding((FrameLayout) rootView, (GlideImageView) views[0], views[1]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
