/*
 * Binds the content container and two buttons of the homework to-do screen. It uses the same three
 * ids, fields and lookup as ScreenHomeworkBinding, but as a separate type. bind is the only entry
 * point, and it fails on the first id not found under rootView.
 */
package com.synoza.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;

/**
 * Binding of screen_homework_todo: the back and dashboard buttons above the homework edit fragment.
 */
public final class ScreenHomeworkTodoBinding implements ViewBinding {
    public final FrameLayout root;
    public final ViewGroup layoutContent;
    public final View buttonBack;
    public final View buttonDashboard;

    private ScreenHomeworkTodoBinding(FrameLayout root, ViewGroup layoutContent, View buttonBack, View buttonDashboard) {
        this.root = root;
        this.layoutContent = layoutContent;
        this.buttonBack = buttonBack;
        this.buttonDashboard = buttonDashboard;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ScreenHomeworkTodoBinding bind(View rootView) {
        // Each id is searched among rootView's children, not rootView itself, so a root that
        // carries one of these ids would not satisfy the lookup.
        int[] ids = {R.id.layoutContent, R.id.buttonBack, R.id.buttonDashboard};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // views[0] must be a ViewGroup and rootView a FrameLayout, or the cast throws
        // ClassCastException.
        return new ScreenHomeworkTodoBinding((FrameLayout) rootView, (ViewGroup) views[0], views[1], views[2]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
