/*
 * Binds the views of a support message popup and keeps them in final fields. bind searches
 * rootView's children for eight ids in order and throws on the first absent one. It then casts
 * each found view to the type its field needs. Because the constructor is private, bind is the
 * only way to build this class from outside, and getRoot returns rootView cast to FrameLayout.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;

/**
 * Binding of popup_support: the subject, the message and its send button between two guidelines.
 */
public final class PopupSupportBinding implements ViewBinding {
    public final FrameLayout root;
    /**
     * Typed as Guideline rather than View, so the Guideline methods are reachable without a cast.
     */
    public final Guideline guidelineLayoutContentTop;
    public final Guideline guidelineLayoutContentBottom;
    public final View layoutContent;
    public final View buttonClose;
    public final Spinner spinnerSubject;
    public final EditText editMessage;
    public final View buttonSendMessage;
    public final View indicatorSendMessage;

    private PopupSupportBinding(FrameLayout root, Guideline guidelineLayoutContentTop,
                                Guideline guidelineLayoutContentBottom, View layoutContent, View buttonClose,
                                Spinner spinnerSubject, EditText editMessage, View buttonSendMessage,
                                View indicatorSendMessage) {
        this.root = root;
        this.guidelineLayoutContentTop = guidelineLayoutContentTop;
        this.guidelineLayoutContentBottom = guidelineLayoutContentBottom;
        this.layoutContent = layoutContent;
        this.buttonClose = buttonClose;
        this.spinnerSubject = spinnerSubject;
        this.editMessage = editMessage;
        this.buttonSendMessage = buttonSendMessage;
        this.indicatorSendMessage = indicatorSendMessage;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static PopupSupportBinding bind(View rootView) {
        // Order matters: indexes 0 and 1 are cast to Guideline, 4 to Spinner and 5 to EditText. An
        // id moved in this list must move together with its cast below.
        int[] ids = {R.id.guidelineLayoutContentTop, R.id.guidelineLayoutContentBottom, R.id.layoutContent,
                R.id.buttonClose, R.id.spinnerSubject, R.id.editMessage, R.id.buttonSendMessage,
                R.id.indicatorSendMessage};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // rootView itself is never searched for an id; it is only cast here. A root that is not a
        // FrameLayout throws ClassCastException at this point, after all eight lookups have
        // succeeded.
        return new PopupSupportBinding((FrameLayout) rootView, (Guideline) views[0], (Guideline) views[1],
                views[2], views[3], (Spinner) views[4], (EditText) views[5], views[6], views[7]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
