/*
 * Wraps item_correct_answer_image, whose root is itself the GlideImageView, so there are no
 * children to look up or check.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.synoza.fassaha.R;
import com.synoza.views.GlideImageView;

/** Binding of item_correct_answer_image: one image of the correct-answer popup. */
public final class ItemCorrectAnswerImageBinding implements ViewBinding {
    public final GlideImageView root;

    private ItemCorrectAnswerImageBinding(GlideImageView root) {
        this.root = root;
    }

    @Override
    public GlideImageView getRoot() {
        return root;
    }

    public static ItemCorrectAnswerImageBinding inflateImage(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated against the parent so the root gets its LayoutParams, and added only on
        // request. A root of another type throws ClassCastException at the cast below.
        View view = inflater.inflate(R.layout.item_correct_answer_image, parent, false);
        if (attachToParent) parent.addView(view);
        return new ItemCorrectAnswerImageBinding((GlideImageView) view);
    }
}
