/*
 * Gives typed access to the password reset screen: content container, back and reset buttons, the
 * two password fields and the branding views. bind looks up the eight children in a fixed order,
 * stops at the first absent one, and casts each to the class its field declares before calling the
 * private constructor. The root has to be a FrameLayout, and getRoot returns it as one.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.synoza.fassaha.R;

/**
 * Binding of screen_password_reset: the new password and its repeat, the button and the branding.
 */
public final class ScreenPasswordResetBinding implements ViewBinding {
    public final FrameLayout root;
    /**
     * Only required to be a ViewGroup, so any layout class under this id satisfies the cast.
     */
    public final ViewGroup layoutContent;
    public final View buttonBack;
    public final MaterialButton buttonPasswordReset;
    public final EditText editPassword;
    public final EditText editPasswordRepeat;
    public final View textPoweredBy;
    public final View imageLogo;
    public final TextView textCompanyLogoSubtitle;

    private ScreenPasswordResetBinding(FrameLayout root, ViewGroup layoutContent, View buttonBack,
                                       MaterialButton buttonPasswordReset, EditText editPassword,
                                       EditText editPasswordRepeat, View textPoweredBy, View imageLogo,
                                       TextView textCompanyLogoSubtitle) {
        this.root = root;
        this.layoutContent = layoutContent;
        this.buttonBack = buttonBack;
        this.buttonPasswordReset = buttonPasswordReset;
        this.editPassword = editPassword;
        this.editPasswordRepeat = editPasswordRepeat;
        this.textPoweredBy = textPoweredBy;
        this.imageLogo = imageLogo;
        this.textCompanyLogoSubtitle = textCompanyLogoSubtitle;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ScreenPasswordResetBinding bind(View rootView) {
        // Eight ids whose positions the call below relies on: editPassword is views[3] and
        // editPasswordRepeat is views[4]. Swapping the two ids here would swap the two fields with
        // no error, since both are cast to EditText.
        int[] ids = {R.id.layoutContent, R.id.buttonBack, R.id.buttonPasswordReset, R.id.editPassword,
                R.id.editPasswordRepeat, R.id.textPoweredBy, R.id.imageLogo, R.id.textCompanyLogoSubtitle};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // For a missing editPasswordRepeat, the message ends with its full
                // package:type/entry resource name. The remaining three ids are never looked up.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Casts that can fail with ClassCastException are the root, layoutContent, the reset
        // button, both EditTexts and the subtitle. buttonBack, textPoweredBy and imageLogo stay
        // View.
        return new ScreenPasswordResetBinding((FrameLayout) rootView, (ViewGroup) views[0], views[1],
                (MaterialButton) views[2], (EditText) views[3], (EditText) views[4], views[5], views[6],
                (TextView) views[7]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
