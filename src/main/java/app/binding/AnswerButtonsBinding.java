/*
 * Holds a root and two child views for one of eight layouts, recording in layoutType which
 * constructor built it, because the fields are typed Object and callers must cast them by that
 * tag. Each constructor overload fixes the tag from its parameter types. bind looks up two buttons
 * by ID and ends in the ConstraintLayout overload, which sets tag 3. getRoot and getFrame switch
 * on the tag to cast root back to the container class of that layout.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.synoza.fassaha.R;
import com.synoza.views.AudioView;
import com.synoza.views.GlideImageView;

public final class AnswerButtonsBinding implements ViewBinding {
    // Which of the layouts this binding was created for
    public final int layoutType;
    public final Object root;
    public final Object firstChild;
    public final Object secondChild;

    /**
     * Overload for a plain View root with two image views; tag 7 matches no case in getRoot, so
     * its default branch returns root as a View.
     */
    public AnswerButtonsBinding(View root, ImageView imageCorrect, ImageView imageWrong) {
        this.layoutType = 7;
        this.root = root;
        this.firstChild = imageCorrect;
        this.secondChild = imageWrong;
    }

    /**
     * Looks up buttonAnswerEnd, then buttonAnswerStart, and i keeps the ID of the last lookup, so
     * the exception names the view that was missing; for example, if the end button exists and the
     * start button does not, i is R.id.buttonAnswerStart. rootView must be a ConstraintLayout or
     * the cast fails.
     */
    public static AnswerButtonsBinding bind(View rootView) {
        int i = R.id.buttonAnswerEnd;
        MaterialButton buttonAnswerEnd = (MaterialButton) ViewBindings.findChildViewById(rootView, i);
        if (buttonAnswerEnd != null) {
            i = R.id.buttonAnswerStart;
            MaterialButton buttonAnswerStart = (MaterialButton) ViewBindings.findChildViewById(rootView, i);
            if (buttonAnswerStart != null) {
                // These argument types select the ConstraintLayout, MaterialButton, MaterialButton
                // overload, so the binding gets tag 3 with the end button as firstChild and the
                // start button as secondChild.
                return new AnswerButtonsBinding((ConstraintLayout) rootView, buttonAnswerEnd, buttonAnswerStart);
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        // Tags 1, 2 and 4 go through getFrame because their constructors take a FrameLayout root;
        // a tag 0 root is a LinearLayout and a tag 3 root is a ConstraintLayout.
        switch (this.layoutType) {
            case 0:
                return (LinearLayout) this.root;
            case 1:
                return getFrame();
            case 2:
                return getFrame();
            case 3:
                return (ConstraintLayout) this.root;
            case 4:
                return getFrame();
            case 5:
                return (View) this.root;
            case 6:
                return (View) this.root;
            default:
                return (View) this.root;
        }
    }

    /**
     * Casts root to FrameLayout whatever the tag; getRoot calls it only for tags 1, 2 and 4, whose
     * root is a FrameLayout.
     */
    public FrameLayout getFrame() {
        switch (this.layoutType) {
            case 1:
                return (FrameLayout) this.root;
            case 2:
                return (FrameLayout) this.root;
            default:
                return (FrameLayout) this.root;
        }
    }

    public AnswerButtonsBinding(View root, TextView firstChild, View secondChild) {
        this.layoutType = 5;
        this.root = root;
        this.firstChild = firstChild;
        this.secondChild = secondChild;
    }

    public AnswerButtonsBinding(View root, ImageView firstChild, TextView secondChild) {
        this.layoutType = 6;
        this.root = root;
        this.firstChild = firstChild;
        this.secondChild = secondChild;
    }

    public AnswerButtonsBinding(FrameLayout root, GlideImageView firstChild, View secondChild) {
        this.layoutType = 1;
        this.root = root;
        this.firstChild = firstChild;
        this.secondChild = secondChild;
    }

    public AnswerButtonsBinding(ConstraintLayout root, MaterialButton firstChild, MaterialButton secondChild) {
        this.layoutType = 3;
        this.root = root;
        this.firstChild = firstChild;
        this.secondChild = secondChild;
    }

    public AnswerButtonsBinding(FrameLayout root, CircularProgressIndicator firstChild, WebView secondChild) {
        this.layoutType = 2;
        this.root = root;
        this.firstChild = firstChild;
        this.secondChild = secondChild;
    }

    public AnswerButtonsBinding(FrameLayout root, GlideImageView firstChild, ImageView secondChild) {
        this.layoutType = 4;
        this.root = root;
        this.firstChild = firstChild;
        this.secondChild = secondChild;
    }

    public AnswerButtonsBinding(LinearLayout root, AudioView firstChild, MaterialCheckBox secondChild) {
        this.layoutType = 0;
        this.root = root;
        this.firstChild = firstChild;
        this.secondChild = secondChild;
    }

}
