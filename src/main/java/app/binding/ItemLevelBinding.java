/*
 * Gives typed access to one level tile's views. A caller either inflates a new tile through
 * inflate, which passes the new root on to bind, or binds an existing view with bind. bind finds
 * the three children in a fixed order and stops at the first absent one, and getRoot returns the
 * tile's root.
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
 * Binding of item_level: a level's image, its lock and its name on the home dashboard.
 */
public final class ItemLevelBinding implements ViewBinding {
    public final View root;
    public final GlideImageView imageLevel;
    /**
     * Typed View, not ImageView, so only View methods such as visibility are reachable through it
     * without a cast.
     */
    public final View imageLock;
    public final TextView textName;

    private ItemLevelBinding(View root, GlideImageView imageLevel, View imageLock, TextView textName) {
        this.root = root;
        this.imageLevel = imageLevel;
        this.imageLock = imageLock;
        this.textName = textName;
    }

    public static ItemLevelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false, so inflate returns the layout's own root rather than
        // the parent; parent still supplies the layout params, and the root is added to it by hand
        // next. attachToParent true with a null parent throws a NullPointerException.
        View root = inflater.inflate(R.layout.item_level, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ItemLevelBinding bind(View rootView) {
        int[] ids = {R.id.imageLevel, R.id.imageLock, R.id.textName};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new ItemLevelBinding(rootView, (GlideImageView) views[0], views[1], (TextView) views[2]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }
}
