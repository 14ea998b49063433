/*
 * A view binding for the item_language layout. inflate builds the item's view tree and can add it
 * to the parent. bind then finds the ring view, the flag button and the name text by id, and keeps
 * them with the LinearLayout root. Callers reach these views through the public fields.
 */
package com.synoza.fassaha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;

/**
 * Binding of item_language: one language of LanguagesView, its flag inside a ring and its name.
 */
public final class ItemLanguageBinding implements ViewBinding {
    /**
     * The item's top view. It is returned by getRoot, so a caller can add it to a list or a
     * dialog.
     */
    public final LinearLayout root;
    public final View viewCircle;
    public final ImageButton buttonFlag;
    public final TextView textView;

    /**
     * The constructor is private, so every instance comes from bind and holds non-null views.
     */
    private ItemLanguageBinding(LinearLayout root, View viewCircle, ImageButton buttonFlag, TextView textView) {
        this.root = root;
        this.viewCircle = viewCircle;
        this.buttonFlag = buttonFlag;
        this.textView = textView;
    }

    public static ItemLanguageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The item is inflated with attachToParent false, so the item's own root comes back rather
        // than the parent. The parent is still passed so that its layout params are generated.
        // That layout-params lookup is why parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ItemLanguageBinding bind(View rootView) {
        // i always holds the id being looked up. If a lookup fails, i still names that id, and the
        // message after the nested checks reports it.
        int i = R.id.viewCircle;
        View viewCircle = ViewBindings.findChildViewById(rootView, i);
        if (viewCircle != null) {
            i = R.id.buttonFlag;
            ImageButton buttonFlag = (ImageButton) ViewBindings.findChildViewById(rootView, i);
            if (buttonFlag != null) {
                i = R.id.textView;
                TextView textView = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (textView != null) {
                    // The root is cast to LinearLayout, so a layout whose top view is any other
                    // type fails here with a ClassCastException.
                    return new ItemLanguageBinding((LinearLayout) rootView, viewCircle, buttonFlag, textView);
                }
            }
        }
        // getResourceName turns the int id into its readable package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.root;
    }
}
