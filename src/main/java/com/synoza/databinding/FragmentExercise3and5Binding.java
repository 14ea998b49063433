/*
 * Binds the screen shared by exercise types 3 and 5: title, custom exercise view, answer buttons
 * and exam overlay. bind looks each view up and hands the casts straight to the private
 * constructor, which only stores them.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;
import com.synoza.ui.learn.tabs.exercises.types.views.Exercise3And5View;

/** Binding of fragment_exercise3and5 (exercise types 3 and 5). */
public final class FragmentExercise3and5Binding implements ViewBinding {
    public final FrameLayout root;
    public final TextView titleView;
    public final Exercise3And5View exerciseView;
    public final LayoutAnswerButtonsBinding layoutAnswerButtons;
    public final View viewExamInterceptor;

    private FragmentExercise3and5Binding(FrameLayout root, TextView titleView, Exercise3And5View exerciseView,
                                         LayoutAnswerButtonsBinding layoutAnswerButtons, View viewExamInterceptor) {
        this.root = root;
        this.titleView = titleView;
        this.exerciseView = exerciseView;
        this.layoutAnswerButtons = layoutAnswerButtons;
        this.viewExamInterceptor = viewExamInterceptor;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static FragmentExercise3and5Binding bind(View rootView) {
        // Arguments are evaluated left to right, so the root cast runs first and the lookups
        // follow in the listed order; the answer-button child is itself bound, so its two buttons
        // are checked there.
        return new FragmentExercise3and5Binding(
                (FrameLayout) rootView,
                (TextView) Bindings.require(rootView, R.id.titleView),
                (Exercise3And5View) Bindings.require(rootView, R.id.exerciseView),
                LayoutAnswerButtonsBinding.bind(Bindings.require(rootView, R.id.layoutAnswerButtons)),
                Bindings.require(rootView, R.id.viewExamInterceptor));
    }
}
