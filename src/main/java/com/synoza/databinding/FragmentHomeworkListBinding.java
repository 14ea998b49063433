/*
 * Binds the done-homework list screen: the content container, the RecyclerView and the empty-state
 * view. bind checks the three ids in order, names the first missing one in a NullPointerException,
 * then casts the views by position for the private constructor.
 */
package com.synoza.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;
import com.synoza.views.NoContentView;

/**
 * Binding of fragment_homework_list: the done homework list and its empty state.
 */
public final class FragmentHomeworkListBinding implements ViewBinding {
    public final FrameLayout root;
    /**
     * Typed as ViewGroup, so any container type at this id passes the cast.
     */
    public final ViewGroup layoutContent;
    public final RecyclerView recyclerView;
    public final NoContentView noContentView;

    private FragmentHomeworkListBinding(FrameLayout root, ViewGroup layoutContent, RecyclerView recyclerView,
                                        NoContentView noContentView) {
        this.root = root;
        this.layoutContent = layoutContent;
        this.recyclerView = recyclerView;
        this.noContentView = noContentView;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static FragmentHomeworkListBinding bind(View rootView) {
        // Order fixes the casts below: index 0 must be the content container, index 1 the
        // RecyclerView and index 2 the NoContentView.
        int[] ids = {R.id.layoutContent, R.id.recyclerView, R.id.noContentView};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The root cast runs after all lookups, so a root that is not a FrameLayout fails with
        // ClassCastException only once every child is found.
        return new FragmentHomeworkListBinding((FrameLayout) rootView, (ViewGroup) views[0], (RecyclerView) views[1],
                (NoContentView) views[2]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
