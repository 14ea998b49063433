/*
 * A view binding for a merge layout. Its image and text are inflated directly into a caller's
 * ViewGroup, so that group also serves as the binding's root. inflate always attaches the views
 * and then searches the same parent. bind works on any ViewGroup that already holds the two ids.
 */
package com.synoza.fassaha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;

/**
 * Binding of view_no_content (a merge layout): the image and the text of NoContentView, inflated
 * straight into the parent.
 */
public final class ViewNoContentBinding implements ViewBinding {
    /**
     * This holds the parent passed to inflate or bind, not a view of the layout itself. Unlike the
     * other fields it is private and is reached only through getRoot.
     */
    private final ViewGroup root;
    public final ImageView imageNoContent;
    public final TextView textNoContent;

    private ViewNoContentBinding(ViewGroup root, ImageView imageNoContent, TextView textNoContent) {
        this.root = root;
        this.imageNoContent = imageNoContent;
        this.textNoContent = textNoContent;
    }

    public static ViewNoContentBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A merge layout has no top view of its own, so it cannot be inflated without a parent to
        // receive its children.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root and no attach flag, inflate attaches the merged views to parent.
        inflater.inflate(R.layout.view_no_content, parent);
        // After inflation the views are children of parent, so parent is what gets searched.
        return bind(parent);
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ViewNoContentBinding bind(View rootView) {
        int i = R.id.imageNoContent;
        ImageView imageNoContent = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (imageNoContent != null) {
            i = R.id.textNoContent;
            TextView textNoContent = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (textNoContent != null) {
                // The root must be a ViewGroup, since the merged views need a container to live
                // in.
                return new ViewNoContentBinding((ViewGroup) rootView, imageNoContent, textNoContent);
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }
}
