/*
 * Bundles the views of an exam information popup into final fields that are set once and never
 * changed. The class has no bind or inflate of its own. Whoever builds it must find each view and
 * pass it to the public constructor, and getRoot returns the first argument.
 */
package com.synoza.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Binding of popup_exam_info: the exam's deck, its rules and the two buttons. The views are
 * looked up by app.deck.list.ExamInfoBinder, which calls the constructor.
 */
public final class PopupExamInfoBinding implements ViewBinding {
    public final FrameLayout root;
    public final MaterialButton buttonEnd;
    public final MaterialButton buttonStart;
    public final ConstraintLayout layoutContent;
    public final LinearLayout layoutInfo;
    public final TextView textDeckName;
    public final TextView textInfoExercises;
    public final TextView textInfoOneTry;
    public final TextView textInfoPause;
    public final TextView textInfoTimeLimit;
    public final TextView textTitle;

    /**
     * Each argument is stored as given, with no null or type check. A null passed here is kept in
     * its field and is not rejected at construction.
     */
    public PopupExamInfoBinding(FrameLayout root, MaterialButton buttonEnd, MaterialButton buttonStart,
                                ConstraintLayout layoutContent, LinearLayout layoutInfo, TextView textDeckName,
                                TextView textInfoExercises, TextView textInfoOneTry, TextView textInfoPause,
                                TextView textInfoTimeLimit, TextView textTitle) {
        this.root = root;
        this.buttonEnd = buttonEnd;
        this.buttonStart = buttonStart;
        this.layoutContent = layoutContent;
        this.layoutInfo = layoutInfo;
        this.textDeckName = textDeckName;
        this.textInfoExercises = textInfoExercises;
        this.textInfoOneTry = textInfoOneTry;
        this.textInfoPause = textInfoPause;
        this.textInfoTimeLimit = textInfoTimeLimit;
        this.textTitle = textTitle;
    }

    /**
     * Narrows the interface's return type to FrameLayout, so callers get the popup root without a
     * cast.
     */
    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
