/*
 * Binds the settings screen's back button, language view and five action buttons. bind looks up
 * seven ids in order under rootView and throws a NullPointerException naming the first one
 * missing. No view but the root is cast, so the layout may use any view type for these ids. The
 * private constructor stores each view once.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;

/**
 * Binding of screen_settings: support, terms, tutorial, logs and logout, and the view that opens the admin dialog.
 */
public final class ScreenSettingsBinding implements ViewBinding {
    public final FrameLayout root;
    public final View buttonBack;
    public final View languagesView;
    public final View buttonSupport;
    public final View buttonTerms;
    public final View buttonStartTutorial;
    public final View buttonLogs;
    public final View buttonLogout;

    private ScreenSettingsBinding(FrameLayout root, View buttonBack, View languagesView, View buttonSupport,
                                  View buttonTerms, View buttonStartTutorial, View buttonLogs,
                                  View buttonLogout) {
        this.root = root;
        this.buttonBack = buttonBack;
        this.languagesView = languagesView;
        this.buttonSupport = buttonSupport;
        this.buttonTerms = buttonTerms;
        this.buttonStartTutorial = buttonStartTutorial;
        this.buttonLogs = buttonLogs;
        this.buttonLogout = buttonLogout;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ScreenSettingsBinding bind(View rootView) {
        // All seven lookups are required. A layout that drops one of them, such as buttonLogs,
        // makes bind throw rather than leave the field null.
        int[] ids = {R.id.buttonBack, R.id.languagesView, R.id.buttonSupport, R.id.buttonTerms,
                R.id.buttonStartTutorial, R.id.buttonLogs, R.id.buttonLogout};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Every argument is a View, so a reordered ids list still compiles and binds views to the
        // wrong fields without any cast failing.
        return new ScreenSettingsBinding((FrameLayout) rootView, views[0], views[1], views[2], views[3],
                views[4], views[5], views[6]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
