/*
 * Gives the match-the-pairs screen typed access to its title, word container, the barrier below
 * the words, the divider line, answer buttons and exam overlay. The constructor performs every
 * lookup through Bindings.require in field order; bind only calls it.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.synoza.fassaha.R;

/** Binding of fragment_exercise8 (match the pairs). */
public final class FragmentExercise8Binding implements ViewBinding {
    public final FrameLayout root;
    public final TextView textTitle;
    public final ConstraintLayout layoutWords;
    public final Barrier barrierWordsBottom;
    public final View viewVerticalLine;
    public final LayoutAnswerButtonsBinding layoutAnswerButtons;
    public final View viewExamInterceptor;

    private FragmentExercise8Binding(View rootView) {
        root = (FrameLayout) rootView;
        textTitle = (TextView) Bindings.require(rootView, R.id.textTitle);
        layoutWords = (ConstraintLayout) Bindings.require(rootView, R.id.layoutWords);
        // Barrier is a ConstraintLayout helper, so this id must belong to a Barrier or the cast
        // fails.
        barrierWordsBottom = (Barrier) Bindings.require(rootView, R.id.barrierWordsBottom);
        viewVerticalLine = Bindings.require(rootView, R.id.viewVerticalLine);
        layoutAnswerButtons = LayoutAnswerButtonsBinding.bind(Bindings.require(rootView, R.id.layoutAnswerButtons));
        viewExamInterceptor = Bindings.require(rootView, R.id.viewExamInterceptor);
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static FragmentExercise8Binding bind(View rootView) {
        return new FragmentExercise8Binding(rootView);
    }
}
