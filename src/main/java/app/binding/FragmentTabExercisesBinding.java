/*
 * Holds the views of the exercises tab: the exam frame, the previous and next arrows, the finished
 * panel with its text, and the interceptor view. bind only hands the root to the private
 * constructor, which fetches each child through Bindings.require in field order and casts it to
 * the field's type. There is no inflate method, so the caller inflates the layout and passes its
 * root in.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.synoza.databinding.Bindings;
import com.synoza.fassaha.R;

/** Binding of fragment_tab_exercises (the exercises tab). */
public final class FragmentTabExercisesBinding implements ViewBinding {
    public final FrameLayout root;
    public final FrameLayout layoutExam;
    public final ImageView imagePreviousExercise;
    public final ImageView imageNextExercise;
    public final LinearLayout layoutExamFinished;
    public final TextView textExamFinished;
    public final View viewInterceptor;

    private FragmentTabExercisesBinding(View rootView) {
        // The root cast runs before any child lookup, so a root that is not a FrameLayout fails
        // first.
        root = (FrameLayout) rootView;
        layoutExam = (FrameLayout) Bindings.require(rootView, R.id.layoutExam);
        imagePreviousExercise = (ImageView) Bindings.require(rootView, R.id.imagePreviousExercise);
        imageNextExercise = (ImageView) Bindings.require(rootView, R.id.imageNextExercise);
        layoutExamFinished = (LinearLayout) Bindings.require(rootView, R.id.layoutExamFinished);
        textExamFinished = (TextView) Bindings.require(rootView, R.id.textExamFinished);
        // Stored as a plain View, so any view type under this id is accepted.
        viewInterceptor = Bindings.require(rootView, R.id.viewInterceptor);
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static FragmentTabExercisesBinding bind(View rootView) {
        return new FragmentTabExercisesBinding(rootView);
    }
}
