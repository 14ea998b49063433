/*
 * Collects the views an exercise question can show into typed fields. bind looks up the five ids
 * in a fixed order, stops at the first missing one with a NullPointerException naming it, and
 * passes the views by position to the private constructor. The root must be a LinearLayout and
 * every one of the five child ids must be present in the layout.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.synoza.fassaha.R;
import com.synoza.views.AudioView;
import com.synoza.views.GlideImageView;

/**
 * Binding of fragment_exercise_question: the question text, image, audio, video and theory button.
 */
public final class FragmentExerciseQuestionBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView text;
    public final GlideImageView image;
    public final AudioView audioView;
    /**
     * Kept as a plain View, so the video container may be any view type.
     */
    public final View videoPlayerNewFragment;
    public final MaterialButton extraTheoryButton;

    private FragmentExerciseQuestionBinding(LinearLayout root, TextView text, GlideImageView image, AudioView audioView, View videoPlayerNewFragment, MaterialButton extraTheoryButton) {
        this.root = root;
        this.text = text;
        this.image = image;
        this.audioView = audioView;
        this.videoPlayerNewFragment = videoPlayerNewFragment;
        this.extraTheoryButton = extraTheoryButton;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static FragmentExerciseQuestionBinding bind(View rootView) {
        // Positions here fix the casts below: views[1] is the GlideImageView, views[3] the uncast
        // video view and views[4] the button.
        int[] ids = {R.id.text, R.id.image, R.id.audioView, R.id.videoPlayerNewFragment, R.id.extraTheoryButton};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // getResourceName turns the numeric id into its full resource name, so the message
                // shows a readable name rather than an integer.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new FragmentExerciseQuestionBinding((LinearLayout) rootView, (TextView) views[0], (GlideImageView) views[1], (AudioView) views[2], views[3], (MaterialButton) views[4]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.root;
    }
}
