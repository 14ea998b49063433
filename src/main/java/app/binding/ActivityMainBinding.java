/*
 * Holds the views of activity_main. inflate builds the layout with no parent and hands it to bind,
 * which looks up the three child views and fails with the id of the first one missing. The root is
 * the inflated view itself, cast to FrameLayout. Every field is final and set once in the private
 * constructor, so a binding exists only when all views were found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;

/**
 * Binding of activity_main: the navigation host, the snapshot shown over it while the language
 * changes, and the progress overlay.
 */
public final class ActivityMainBinding implements ViewBinding {
    public final FrameLayout root;
    public final ImageView imageBlur;
    public final FragmentContainerView navHostFragment;
    public final FrameLayout progress;

    private ActivityMainBinding(FrameLayout root, ImageView imageBlur, FragmentContainerView navHostFragment, FrameLayout progress) {
        this.root = root;
        this.imageBlur = imageBlur;
        this.navHostFragment = navHostFragment;
        this.progress = progress;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root gets no LayoutParams from its XML attributes. Whoever
        // attaches the root supplies them.
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ActivityMainBinding bind(View rootView) {
        // i always holds the id being looked up, so when the nested checks fall through it names
        // the view that was missing. For example, if imageBlur and navHostFragment are found but
        // progress is not, i is R.id.progress.
        int i = R.id.imageBlur;
        ImageView imageBlur = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (imageBlur != null) {
            i = R.id.navHostFragment;
            FragmentContainerView navHostFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, i);
            if (navHostFragment != null) {
                i = R.id.progress;
                FrameLayout progress = (FrameLayout) ViewBindings.findChildViewById(rootView, i);
                if (progress != null) {
                    // The root is cast only after all three children were found; a root of another
                    // type throws ClassCastException here.
                    return new ActivityMainBinding((FrameLayout) rootView, imageBlur, navHostFragment, progress);
                }
            }
        }
        // getResourceName gives the full package:type/entry name of the id, not just the entry.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
