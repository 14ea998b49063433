/*
 * Holds typed references to the views of one inflated login layout. bind finds six views under the
 * root by id and throws at the first absent one. Otherwise it passes them, cast, to the private
 * constructor, whose fields never change afterwards; getRoot returns the root frame.
 */
package databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.synoza.fassaha.R;
import com.synoza.views.GlideImageView;

/**
 * Binding of screen_login: the password field, its buttons and the company logo.
 */
public final class ScreenLoginBinding implements ViewBinding {
    public final FrameLayout root;
    public final ViewGroup layoutContent;
    public final View buttonBack;
    public final MaterialButton buttonLogin;
    public final EditText editPassword;
    public final View buttonPasswordReset;
    public final GlideImageView imageLogo;

    /**
     * Each argument is already cast to its field's type by bind. buttonBack and
     * buttonPasswordReset stay plain views, so any view type with those ids is accepted.
     */
    private ScreenLoginBinding(FrameLayout root, ViewGroup layoutContent, View buttonBack, MaterialButton buttonLogin,
                               EditText editPassword, View buttonPasswordReset, GlideImageView imageLogo) {
        this.root = root;
        this.layoutContent = layoutContent;
        this.buttonBack = buttonBack;
        this.buttonLogin = buttonLogin;
        this.editPassword = editPassword;
        this.buttonPasswordReset = buttonPasswordReset;
        this.imageLogo = imageLogo;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ScreenLoginBinding bind(View rootView) {
        int[] ids = {R.id.layoutContent, R.id.buttonBack, R.id.buttonLogin, R.id.editPassword,
                R.id.buttonPasswordReset, R.id.imageLogo};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // views[i] follows the ids order above, views[0] the content group through views[5] the
        // logo; reordering one list without the other breaks these casts with a
        // ClassCastException.
        return new ScreenLoginBinding((FrameLayout) rootView, (ViewGroup) views[0], views[1], (MaterialButton) views[2],
                (EditText) views[3], views[4], (GlideImageView) views[5]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
