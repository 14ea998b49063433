/*
 * Binds an icon, a count and a title found under a given view. bind searches rootView's children
 * for the three ids in order and throws on the first one absent. rootView is stored as given, with
 * no cast, so a view of any type can be the root.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;

/**
 * Binding of view_profile_counts (merged into ProfileCountView): the icon, the count and the title.
 */
public final class ViewProfileCountsBinding implements ViewBinding {
    /**
     * A plain View, unlike the FrameLayout roots of the other bindings in this package, and
     * getRoot returns it as View.
     */
    public final View root;
    public final ImageView imageIcon;
    public final TextView textCount;
    public final TextView textTitle;

    private ViewProfileCountsBinding(View root, ImageView imageIcon, TextView textCount, TextView textTitle) {
        this.root = root;
        this.imageIcon = imageIcon;
        this.textCount = textCount;
        this.textTitle = textTitle;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ViewProfileCountsBinding bind(View rootView) {
        int[] ids = {R.id.imageIcon, R.id.textCount, R.id.textTitle};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Example: a root whose children lack textTitle gets past imageIcon and textCount, then
        // throws with a message naming textTitle.
        return new ViewProfileCountsBinding(rootView, (ImageView) views[0], (TextView) views[1],
                (TextView) views[2]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }
}
