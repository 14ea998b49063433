/*
 * Gives typed access to the exam's position and timer texts. bind only calls the private
 * constructor, which looks up textPosition and then textTimer through Bindings.require under the
 * given root and keeps that root for getRoot.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.synoza.databinding.Bindings;
import com.synoza.fassaha.R;

/** Binding of layout_exam_exercise_position_and_timer: the exam's question position and time left. */
public final class LayoutExamExercisePositionAndTimerBinding implements ViewBinding {
    public final View root;
    public final TextView textPosition;
    public final TextView textTimer;

    private LayoutExamExercisePositionAndTimerBinding(View rootView) {
        root = rootView;
        // The cast throws ClassCastException if the view found under this id is not a TextView.
        textPosition = (TextView) Bindings.require(rootView, R.id.textPosition);
        textTimer = (TextView) Bindings.require(rootView, R.id.textTimer);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static LayoutExamExercisePositionAndTimerBinding bind(View rootView) {
        return new LayoutExamExercisePositionAndTimerBinding(rootView);
    }
}
