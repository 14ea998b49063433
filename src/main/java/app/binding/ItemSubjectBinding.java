/*
 * Gives typed access to one subject card's picture, name and description. inflate creates a card
 * from item_subject and hands its root to bind, and bind also works on a card built elsewhere.
 * bind looks up the three children in a fixed order, stops at the first absent one, and passes the
 * views, cast, to the private constructor. getRoot returns the card's root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;
import com.synoza.views.GlideImageView;

/**
 * Binding of item_subject: one subject card with its picture, name and description.
 */
public final class ItemSubjectBinding implements ViewBinding {
    public final View root;
    public final GlideImageView imageSubject;
    public final TextView textName;
    public final TextView textDescription;

    private ItemSubjectBinding(View root, GlideImageView imageSubject, TextView textName, TextView textDescription) {
        this.root = root;
        this.imageSubject = imageSubject;
        this.textName = textName;
        this.textDescription = textDescription;
    }

    public static ItemSubjectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent may be null here when attachToParent is false; the view is then inflated without
        // layout params from a parent.
        View root = inflater.inflate(R.layout.item_subject, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ItemSubjectBinding bind(View rootView) {
        // The positions here set the casts below: imageSubject at 0 is cast to GlideImageView, and
        // textName and textDescription at 1 and 2 are cast to TextView.
        int[] ids = {R.id.imageSubject, R.id.textName, R.id.textDescription};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // getResourceName gives the full package:type/entry name, so a missing textName
                // yields a message ending in the id type and the entry textName.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new ItemSubjectBinding(rootView, (GlideImageView) views[0], (TextView) views[1], (TextView) views[2]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }
}
