/*
 * Holds the views of the popup that shows an exercise's correct answer: a scrolling body with
 * text, image and audio containers, a title, a wrong-answer label and a positive button. All
 * fields are final and set once by the public constructor, which does no lookup and no checking.
 * getRoot returns the FrameLayout root.
 */
package com.synoza.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.synoza.views.ArabicTextView;

/** Binding of popup_exercise_correct_answer; CorrectAnswerBindingFactory looks its views up. */
public final class PopupExerciseCorrectAnswerBinding implements ViewBinding {
    public final FrameLayout root;
    public final MaterialButton buttonPositive;
    public final LinearLayout layoutAudios;
    public final ConstraintLayout layoutContent;
    public final FlexboxLayout layoutImages;
    public final NestedScrollView scrollView;
    /**
     * A FrameLayout reference separate from root. Both share the same type, so the two constructor
     * slots are easy to swap without any compile error.
     */
    public final FrameLayout scrollViewChild;
    public final ArabicTextView textCorrectAnswer;
    public final TextView textTitle;
    public final TextView textWrong;

    public PopupExerciseCorrectAnswerBinding(FrameLayout root, MaterialButton buttonPositive, LinearLayout layoutAudios,
                                             ConstraintLayout layoutContent, FlexboxLayout layoutImages,
                                             NestedScrollView scrollView, FrameLayout scrollViewChild,
                                             ArabicTextView textCorrectAnswer, TextView textTitle, TextView textWrong) {
        this.root = root;
        this.buttonPositive = buttonPositive;
        this.layoutAudios = layoutAudios;
        this.layoutContent = layoutContent;
        this.layoutImages = layoutImages;
        this.scrollView = scrollView;
        this.scrollViewChild = scrollViewChild;
        this.textCorrectAnswer = textCorrectAnswer;
        this.textTitle = textTitle;
        this.textWrong = textWrong;
    }

    /**
     * Covariant return type: FrameLayout, so no cast is needed to reach the root.
     */
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
