package com.synoza.fassaha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;

/**
 * Binding of view_text_scale (a merge layout): the zoom-out and zoom-in buttons of TextScaleView.
 */
public final class ViewTextScaleBinding implements ViewBinding {
    public final View root;
    public final View imageZoomIn;
    public final View imageZoomOut;

    private ViewTextScaleBinding(View root, View imageZoomIn, View imageZoomOut) {
        this.root = root;
        this.imageZoomIn = imageZoomIn;
        this.imageZoomOut = imageZoomOut;
    }

    /**
     * The merge layout's views go straight into parent, which becomes the binding's root.
     */
    public static ViewTextScaleBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.view_text_scale, parent);
        return bind(parent);
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ViewTextScaleBinding bind(View rootView) {
        int i = R.id.imageZoomIn;
        View imageZoomIn = ViewBindings.findChildViewById(rootView, i);
        if (imageZoomIn != null) {
            i = R.id.imageZoomOut;
            View imageZoomOut = ViewBindings.findChildViewById(rootView, i);
            if (imageZoomOut != null) {
                return new ViewTextScaleBinding(rootView, imageZoomIn, imageZoomOut);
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
