/*
 * Gives an exercise screen typed access to its title, the three selection containers, the
 * typed-answer field, the shared answer buttons and the exam overlay view. The constructor fills
 * every field from rootView through Bindings.require, in field order, and bind only forwards to
 * it.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.synoza.fassaha.R;

/** Binding of fragment_exercise11 (choice of a text, an image or an audio, or a typed answer). */
public final class FragmentExercise11Binding implements ViewBinding {
    public final FrameLayout root;
    public final TextView textTitle;
    public final LinearLayout layoutSelectText;
    public final FlexboxLayout layoutSelectImage;
    public final LinearLayout layoutSelectAudio;
    public final EditText editKeyboard;
    /**
     * Holds a nested binding, so the start and end buttons of the included layout are reached
     * through it rather than looked up here.
     */
    public final LayoutAnswerButtonsBinding layoutAnswerButtons;
    public final View viewExamInterceptor;

    /**
     * The root is cast first, so a root that is not a FrameLayout fails before any child lookup.
     */
    private FragmentExercise11Binding(View rootView) {
        root = (FrameLayout) rootView;
        textTitle = (TextView) Bindings.require(rootView, R.id.textTitle);
        layoutSelectText = (LinearLayout) Bindings.require(rootView, R.id.layoutSelectText);
        layoutSelectImage = (FlexboxLayout) Bindings.require(rootView, R.id.layoutSelectImage);
        layoutSelectAudio = (LinearLayout) Bindings.require(rootView, R.id.layoutSelectAudio);
        editKeyboard = (EditText) Bindings.require(rootView, R.id.editKeyboard);
        layoutAnswerButtons = LayoutAnswerButtonsBinding.bind(Bindings.require(rootView, R.id.layoutAnswerButtons));
        viewExamInterceptor = Bindings.require(rootView, R.id.viewExamInterceptor);
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static FragmentExercise11Binding bind(View rootView) {
        return new FragmentExercise11Binding(rootView);
    }
}
