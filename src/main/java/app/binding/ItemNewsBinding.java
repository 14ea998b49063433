/*
 * Gives typed access to one news page's picture, title and text. inflate builds a new page from
 * item_news, optionally adds it to the parent, and passes the new root to bind. bind looks up the
 * three children in a fixed order, stops at the first absent one, and casts them to their classes
 * for the private constructor. getRoot returns the page's root.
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
 * Binding of item_news: one page of the news popup, its picture, title and text.
 */
public final class ItemNewsBinding implements ViewBinding {
    public final View root;
    public final GlideImageView glideImage;
    public final TextView textName;
    public final TextView textContent;

    private ItemNewsBinding(View root, GlideImageView glideImage, TextView textName, TextView textContent) {
        this.root = root;
        this.glideImage = glideImage;
        this.textName = textName;
        this.textContent = textContent;
    }

    public static ItemNewsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_news, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the new root whether or not it was attached. A missing child therefore
        // throws after the root may already sit in parent.
        return bind(root);
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ItemNewsBinding bind(View rootView) {
        // views[0] must be a GlideImageView and views[1] and views[2] TextViews, because the call
        // below casts them by these positions; a view of another class there throws
        // ClassCastException.
        int[] ids = {R.id.glideImage, R.id.textName, R.id.textContent};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new ItemNewsBinding(rootView, (GlideImageView) views[0], (TextView) views[1], (TextView) views[2]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }
}
