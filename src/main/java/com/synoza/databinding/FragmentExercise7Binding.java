/*
 * Wraps only the root view of the exercise 7 layout: bind does no child lookup and no cast, so it
 * accepts any view and never fails on a missing id.
 */
package com.synoza.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/** Binding of fragment_exercise7: its root (HomeworkEditFragment holds the answer's views). */
public final class FragmentExercise7Binding implements ViewBinding {
    public final View root;

    private FragmentExercise7Binding(View root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static FragmentExercise7Binding bind(View rootView) {
        return new FragmentExercise7Binding(rootView);
    }
}
