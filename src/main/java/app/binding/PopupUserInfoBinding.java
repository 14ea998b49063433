/*
 * Gives typed access to the popup showing a user's photo, name and contact fields. bind looks up
 * eleven children in a fixed order and stops at the first absent one. It casts photo and text
 * views to their classes, leaves the icons, the close button and textDescription as plain View,
 * and passes everything in order to the private constructor. The root must be a FrameLayout, and
 * getRoot returns it.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;

/**
 * Binding of popup_user_info: a leader's photo, name and the contact fields the leader made public.
 */
public final class PopupUserInfoBinding implements ViewBinding {
    public final FrameLayout root;
    public final View buttonClose;
    public final ImageView userPhoto;
    public final TextView userName;
    /**
     * The three icons and textDescription are typed View, so only View methods reach them. In both
     * the field list and the id order, each one sits just before a TextView.
     */
    public final View imagePhone;
    public final TextView userPhone;
    public final View imageMail;
    public final TextView userEmail;
    public final View imageSocial;
    public final TextView userSocial;
    public final View textDescription;
    public final TextView userAbout;

    private PopupUserInfoBinding(FrameLayout root, View buttonClose, ImageView userPhoto, TextView userName,
                                 View imagePhone, TextView userPhone, View imageMail, TextView userEmail,
                                 View imageSocial, TextView userSocial, View textDescription,
                                 TextView userAbout) {
        this.root = root;
        this.buttonClose = buttonClose;
        this.userPhoto = userPhoto;
        this.userName = userName;
        this.imagePhone = imagePhone;
        this.userPhone = userPhone;
        this.imageMail = imageMail;
        this.userEmail = userEmail;
        this.imageSocial = imageSocial;
        this.userSocial = userSocial;
        this.textDescription = textDescription;
        this.userAbout = userAbout;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static PopupUserInfoBinding bind(View rootView) {
        // Eleven ids map one to one onto views[0] to views[10] and onto the constructor's
        // parameters after root, in the same order. Adding a view means changing the ids, the call
        // below and the constructor together.
        int[] ids = {R.id.buttonClose, R.id.userPhoto, R.id.userName, R.id.imagePhone, R.id.userPhone,
                R.id.imageMail, R.id.userEmail, R.id.imageSocial, R.id.userSocial, R.id.textDescription,
                R.id.userAbout};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Casts follow the positions: views[1] to ImageView and views 2, 4, 6, 8 and 10 to
        // TextView. The others stay View, so any class is accepted there.
        return new PopupUserInfoBinding((FrameLayout) rootView, views[0], (ImageView) views[1],
                (TextView) views[2], views[3], (TextView) views[4], views[5], (TextView) views[6], views[7],
                (TextView) views[8], views[9], (TextView) views[10]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
