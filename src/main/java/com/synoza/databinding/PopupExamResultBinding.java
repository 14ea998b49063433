/*
 * Keeps the popup's views as public final fields, filled by the public constructor. No lookup
 * happens in this class, so the caller must find every view itself and pass them in parameter
 * order before constructing.
 */
package com.synoza.databinding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import me.tankery.lib.circularseekbar.CircularSeekBar;

/**
 * Binding of popup_exam_result: the exam's score circle, time and status and the two buttons. The
 * views are looked up by app.deck.list.ExamResultBinder, which calls the constructor.
 */
public final class PopupExamResultBinding implements ViewBinding {
    public final FrameLayout root;
    public final MaterialButton buttonEnd;
    public final MaterialButton buttonStart;
    /**
     * Comes from the me.tankery circularseekbar library, the same type that ItemDeckBinding binds
     * as circle.
     */
    public final CircularSeekBar circle;
    public final ConstraintLayout layoutContent;
    public final TextView textProgress;
    public final TextView textStatus;
    public final TextView textTime;
    public final TextView textTitle;

    /**
     * Arguments are stored unchecked. Swapping two parameters of the same type, such as buttonEnd
     * and buttonStart, still compiles but binds the wrong view to each field.
     */
    public PopupExamResultBinding(FrameLayout root, MaterialButton buttonEnd, MaterialButton buttonStart,
                                  CircularSeekBar circle, ConstraintLayout layoutContent, TextView textProgress,
                                  TextView textStatus, TextView textTime, TextView textTitle) {
        this.root = root;
        this.buttonEnd = buttonEnd;
        this.buttonStart = buttonStart;
        this.circle = circle;
        this.layoutContent = layoutContent;
        this.textProgress = textProgress;
        this.textStatus = textStatus;
        this.textTime = textTime;
        this.textTitle = textTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
