/*
 * Binds the two tab buttons of the homework list screen. bind finds both by id, fails with a
 * NullPointerException naming the first missing one, and passes them to the private constructor.
 */
package com.synoza.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.synoza.fassaha.R;

/**
 * Binding of fragment_homework_list_tab: the pending and done buttons above the list container.
 */
public final class FragmentHomeworkListTabBinding implements ViewBinding {
    /**
     * Typed as View and stored uncast, so the root may be any view type; only the two buttons are
     * cast.
     */
    public final View root;
    public final MaterialButton buttonPending;
    public final MaterialButton buttonDone;

    private FragmentHomeworkListTabBinding(View root, MaterialButton buttonPending, MaterialButton buttonDone) {
        this.root = root;
        this.buttonPending = buttonPending;
        this.buttonDone = buttonDone;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static FragmentHomeworkListTabBinding bind(View rootView) {
        // Index 0 is cast as the pending button and index 1 as the done button, so the order must
        // stay as is.
        int[] ids = {R.id.buttonPending, R.id.buttonDone};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new FragmentHomeworkListTabBinding(rootView, (MaterialButton) views[0], (MaterialButton) views[1]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }
}
