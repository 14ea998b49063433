/*
 * Gives typed access to the subject selection screen's top bar and its list of subjects. bind
 * looks up the five children in a fixed order, stops at the first absent one, and hands the cast
 * views to the private constructor. The root must be a FrameLayout, and getRoot returns it typed
 * as one.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;
import com.synoza.views.GlideImageView;

/**
 * Binding of screen_select_subject: the top bar (back, company logo, language flag) and the list of
 * subjects.
 */
public final class ScreenSelectSubjectBinding implements ViewBinding {
    public final FrameLayout root;
    public final View buttonBack;
    /**
     * imageLogo must be a GlideImageView, while imageFlag only needs to be an ImageView; the two
     * casts in bind differ accordingly.
     */
    public final GlideImageView imageLogo;
    public final View buttonLanguage;
    public final ImageView imageFlag;
    public final RecyclerView recyclerSubjects;

    private ScreenSelectSubjectBinding(FrameLayout root, View buttonBack, GlideImageView imageLogo,
                                       View buttonLanguage, ImageView imageFlag, RecyclerView recyclerSubjects) {
        this.root = root;
        this.buttonBack = buttonBack;
        this.imageLogo = imageLogo;
        this.buttonLanguage = buttonLanguage;
        this.imageFlag = imageFlag;
        this.recyclerSubjects = recyclerSubjects;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ScreenSelectSubjectBinding bind(View rootView) {
        // Five ids read back by position below: buttonBack 0, imageLogo 1, buttonLanguage 2,
        // imageFlag 3 and recyclerSubjects 4.
        int[] ids = {R.id.buttonBack, R.id.imageLogo, R.id.buttonLanguage, R.id.imageFlag, R.id.recyclerSubjects};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // buttonBack and buttonLanguage pass through uncast. The other three, and the root, throw
        // ClassCastException if their classes differ from the field types.
        return new ScreenSelectSubjectBinding((FrameLayout) rootView, views[0], (GlideImageView) views[1], views[2],
                (ImageView) views[3], (RecyclerView) views[4]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
