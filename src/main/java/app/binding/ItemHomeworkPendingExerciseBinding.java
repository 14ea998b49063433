/*
 * Holds the views of one pending-exercise row so callers reach them as typed fields instead of
 * searching the tree each time. bind is the only way to build it, since the constructor is
 * private. It finds the six child views by id in a fixed order, stops at the first absent one, and
 * hands the found views, cast to their classes, to the constructor in that same order. The root
 * itself is kept as a FrameLayout, and getRoot returns it.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;
import com.synoza.views.GlideImageView;

/**
 * Binding of item_homework_pending_exercise: the level image, the lock, and the texts of a pending
 * homework exercise.
 */
public final class ItemHomeworkPendingExerciseBinding implements ViewBinding {
    /**
     * The view given to bind, cast to FrameLayout, so the layout's root must be a FrameLayout or
     * bind throws ClassCastException.
     */
    public final FrameLayout root;
    public final GlideImageView imageLevel;
    public final ImageView imageLock;
    public final TextView textBranchName;
    public final TextView textDeckName;
    public final TextView textQuestion;
    public final TextView textDate;

    private ItemHomeworkPendingExerciseBinding(FrameLayout root, GlideImageView imageLevel, ImageView imageLock,
                                               TextView textBranchName, TextView textDeckName,
                                               TextView textQuestion, TextView textDate) {
        this.root = root;
        this.imageLevel = imageLevel;
        this.imageLock = imageLock;
        this.textBranchName = textBranchName;
        this.textDeckName = textDeckName;
        this.textQuestion = textQuestion;
        this.textDate = textDate;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ItemHomeworkPendingExerciseBinding bind(View rootView) {
        // Order matters: each id's index here is the index the constructor call below reads and
        // casts, so imageLevel is views[0] and textDate is views[5]. Reordering the ids without
        // the call would swap or miscast fields.
        int[] ids = {R.id.imageLevel, R.id.imageLock, R.id.textBranchName, R.id.textDeckName, R.id.textQuestion,
                R.id.textDate};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // imageLevel must be a GlideImageView, imageLock an ImageView and the four texts
        // TextViews; any other class at those ids throws ClassCastException.
        return new ItemHomeworkPendingExerciseBinding((FrameLayout) rootView, (GlideImageView) views[0],
                (ImageView) views[1], (TextView) views[2], (TextView) views[3], (TextView) views[4],
                (TextView) views[5]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
