/*
 * Binds the password-reset screen's layout to typed fields. The static bind method looks up four
 * required child views by ID under the root and fails on the first one that is absent. It then
 * hands the views to the private constructor, which stores them in public final fields.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.synoza.fassaha.R;
import com.synoza.views.GlideImageView;

/**
 * Binding of screen_request_password_reset: the e-mail field, its button and the logo.
 */
public final class ScreenRequestPasswordResetBinding implements ViewBinding {
    public final FrameLayout root;
    public final View buttonBack;
    public final MaterialButton buttonRequestPasswordReset;
    public final EditText editEmail;
    public final GlideImageView imageLogo;

    private ScreenRequestPasswordResetBinding(FrameLayout root, View buttonBack, MaterialButton buttonRequestPasswordReset,
                                              EditText editEmail, GlideImageView imageLogo) {
        this.root = root;
        this.buttonBack = buttonBack;
        this.buttonRequestPasswordReset = buttonRequestPasswordReset;
        this.editEmail = editEmail;
        this.imageLogo = imageLogo;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ScreenRequestPasswordResetBinding bind(View rootView) {
        // The position of each ID fixes its index in views, and the constructor call below reads
        // the views back by index. Reordering one without the other mismatches the casts.
        int[] ids = {R.id.buttonBack, R.id.buttonRequestPasswordReset, R.id.editEmail, R.id.imageLogo};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // The numeric ID is turned into its resource name so that the message names the
                // missing view.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // rootView must itself be a FrameLayout or the cast throws. buttonBack stays a plain View.
        return new ScreenRequestPasswordResetBinding((FrameLayout) rootView, views[0], (MaterialButton) views[1],
                (EditText) views[2], (GlideImageView) views[3]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
