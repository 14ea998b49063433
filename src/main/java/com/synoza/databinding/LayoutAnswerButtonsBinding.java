package com.synoza.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.synoza.fassaha.R;

/**
 * Binding of layout_answer_buttons: the start and end answer buttons.
 */
public final class LayoutAnswerButtonsBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final MaterialButton buttonAnswerStart;
    public final MaterialButton buttonAnswerEnd;
    /** The end button under the name of the check button (match-pairs exercise). */
    public final MaterialButton buttonCheck;

    private LayoutAnswerButtonsBinding(ConstraintLayout root, MaterialButton buttonAnswerStart, MaterialButton buttonAnswerEnd) {
        this.root = root;
        this.buttonAnswerStart = buttonAnswerStart;
        this.buttonAnswerEnd = buttonAnswerEnd;
        this.buttonCheck = buttonAnswerEnd;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static LayoutAnswerButtonsBinding bind(View rootView) {
        int[] ids = {R.id.buttonAnswerStart, R.id.buttonAnswerEnd};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new LayoutAnswerButtonsBinding((ConstraintLayout) rootView, (MaterialButton) views[0], (MaterialButton) views[1]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
