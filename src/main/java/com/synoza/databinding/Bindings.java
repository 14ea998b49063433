package com.synoza.databinding;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/** The view lookup of the hand-written bindings: the child with the id, or the error naming it. */
public final class Bindings {
    private Bindings() {
    }

    public static View require(View rootView, int id) {
        View view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
