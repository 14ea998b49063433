/*
 * Gives typed access to the privacy settings screen: the user's name, the phone, email and social
 * texts, each with its hide box, and the back and save buttons. bind looks up the nine children in
 * a fixed order, stops at the first absent one, and casts them for the private constructor. The
 * root must be a FrameLayout, which getRoot returns.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;

/**
 * Binding of screen_privacy_settings: the user's fields and the boxes that hide them from other users.
 */
public final class ScreenPrivacySettingsBinding implements ViewBinding {
    public final FrameLayout root;
    public final View buttonBack;
    public final TextView userName;
    public final TextView textPhone;
    /**
     * Each hide box follows its text in both the field list and the id order: phone at views 2 and
     * 3, email at 4 and 5, social at 6 and 7.
     */
    public final CheckBox checkBoxHidePhone;
    public final TextView textEmail;
    public final CheckBox checkBoxHideEmail;
    public final TextView textSocial;
    public final CheckBox checkBoxHideSocial;
    public final View buttonSaveSettings;

    private ScreenPrivacySettingsBinding(FrameLayout root, View buttonBack, TextView userName,
                                         TextView textPhone, CheckBox checkBoxHidePhone, TextView textEmail,
                                         CheckBox checkBoxHideEmail, TextView textSocial,
                                         CheckBox checkBoxHideSocial, View buttonSaveSettings) {
        this.root = root;
        this.buttonBack = buttonBack;
        this.userName = userName;
        this.textPhone = textPhone;
        this.checkBoxHidePhone = checkBoxHidePhone;
        this.textEmail = textEmail;
        this.checkBoxHideEmail = checkBoxHideEmail;
        this.textSocial = textSocial;
        this.checkBoxHideSocial = checkBoxHideSocial;
        this.buttonSaveSettings = buttonSaveSettings;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ScreenPrivacySettingsBinding bind(View rootView) {
        // Nine ids searched in this order. If checkBoxHideEmail at index 5 were absent, the loop
        // would throw there, and textSocial, checkBoxHideSocial and buttonSaveSettings would never
        // be searched.
        int[] ids = {R.id.buttonBack, R.id.userName, R.id.textPhone, R.id.checkBoxHidePhone, R.id.textEmail,
                R.id.checkBoxHideEmail, R.id.textSocial, R.id.checkBoxHideSocial, R.id.buttonSaveSettings};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The three boxes are cast to CheckBox and the four texts to TextView; a view of another
        // class under those ids throws ClassCastException. buttonBack and buttonSaveSettings stay
        // View.
        return new ScreenPrivacySettingsBinding((FrameLayout) rootView, views[0], (TextView) views[1],
                (TextView) views[2], (CheckBox) views[3], (TextView) views[4], (CheckBox) views[5],
                (TextView) views[6], (CheckBox) views[7], views[8]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
