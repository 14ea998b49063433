/*
 * Gives the trace-the-letter screen typed access to its letter image, hint view, drawing view,
 * animated images, answer buttons and exam overlay. All lookups happen in the constructor through
 * Bindings.require, in field order, and bind simply calls it.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.synoza.fassaha.R;
import com.synoza.views.LetterDrawView;

/** Binding of fragment_exercise6 (trace the letter). */
public final class FragmentExercise6Binding implements ViewBinding {
    public final FrameLayout root;
    public final TextView textTitle;
    public final ImageView letterImage;
    /**
     * Kept as a plain View, so any view type at this id is accepted without a cast.
     */
    public final View trackHintView;
    public final LetterDrawView letterView;
    public final ImageView animatedImage;
    public final ImageView arm;
    public final LayoutAnswerButtonsBinding layoutAnswerButtons;
    public final View viewExamInterceptor;

    private FragmentExercise6Binding(View rootView) {
        root = (FrameLayout) rootView;
        textTitle = (TextView) Bindings.require(rootView, R.id.textTitle);
        letterImage = (ImageView) Bindings.require(rootView, R.id.letterImage);
        trackHintView = Bindings.require(rootView, R.id.trackHintView);
        // The view at this id must be a LetterDrawView; any other type throws ClassCastException
        // here.
        letterView = (LetterDrawView) Bindings.require(rootView, R.id.letterView);
        animatedImage = (ImageView) Bindings.require(rootView, R.id.animatedImage);
        arm = (ImageView) Bindings.require(rootView, R.id.arm);
        layoutAnswerButtons = LayoutAnswerButtonsBinding.bind(Bindings.require(rootView, R.id.layoutAnswerButtons));
        viewExamInterceptor = Bindings.require(rootView, R.id.viewExamInterceptor);
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static FragmentExercise6Binding bind(View rootView) {
        return new FragmentExercise6Binding(rootView);
    }
}
