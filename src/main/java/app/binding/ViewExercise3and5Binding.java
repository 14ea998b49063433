package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** Binding of view_exercise3and5 (merged into Exercise3And5View): the empty-answer hint and the underline. */
public final class ViewExercise3and5Binding implements ViewBinding {
    public final View root;
    public final TextView textEmptyAnswer;
    /** The empty-answer hint, under the name ExerciseAlphaSupplier reads. */
    public final TextView textView;
    public final View viewUnderline;

    public ViewExercise3and5Binding(View root, TextView textEmptyAnswer, View viewUnderline) {
        this.root = root;
        this.textEmptyAnswer = textEmptyAnswer;
        this.textView = textEmptyAnswer;
        this.viewUnderline = viewUnderline;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
