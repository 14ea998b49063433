/*
 * Pairs a root with one child view for four layouts and tags each instance with layoutType by the
 * constructor overload used: 0 for a fragment container, 1 for a text view, 2 for a recycler view
 * and 3 for a linear layout. Both views are stored as Object, so callers cast childView according
 * to that tag.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FrameBinding implements ViewBinding {
    public final Object rootView;
    public final Object childView;
    // Which of the layouts this binding was created for
    public final int layoutType;

    public FrameBinding(final FrameLayout rootView, final FragmentContainerView childView) {
        this.layoutType = 0;
        this.rootView = rootView;
        this.childView = childView;
    }

    /**
     * Casts rootView to FrameLayout whatever the tag; the cast holds only for tags 0 and 1, whose
     * constructors require a FrameLayout root.
     */
    public FrameLayout getFrame() {
        switch (this.layoutType) {
            default: {
                return (FrameLayout)this.rootView;
            }
            case 0: {
                return (FrameLayout)this.rootView;
            }
        }
    }

    public FrameBinding(final FrameLayout rootView, final TextView childView) {
        this.layoutType = 1;
        this.rootView = rootView;
        this.childView = childView;
    }

    public FrameBinding(final View rootView, final RecyclerView childView) {
        this.layoutType = 2;
        this.rootView = rootView;
        this.childView = childView;
    }

    public FrameBinding(final View rootView, final LinearLayout childView) {
        this.layoutType = 3;
        this.rootView = rootView;
        this.childView = childView;
    }

    @Override
    public View getRoot() {
        // Tags 0 and 1 return the root through getFrame, typed as FrameLayout; tags 2 and 3 have
        // plain View roots and take the default branch.
        switch (this.layoutType) {
            default: {
                return (View)this.rootView;
            }
            case 0:
            case 1: {
                return this.getFrame();
            }
        }
    }
}
