/*
 * Gives typed access to the communication popup's content, close button, request button and error
 * view. bind looks up the four children in a fixed order, stops at the first absent one, and casts
 * them for the private constructor. The root must itself be a FrameLayout, and getRoot returns it
 * typed as one.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.synoza.fassaha.R;
import com.synoza.views.ExceptionLoadingView;

/**
 * Binding of popup_communication: close, the request button and the error view of its loading.
 */
public final class PopupCommunicationBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to FrameLayout; a layout whose root is another class makes
     * bind throw ClassCastException.
     */
    public final FrameLayout root;
    public final LinearLayout layoutContent;
    public final View buttonClose;
    public final MaterialButton buttonRequest;
    public final ExceptionLoadingView dataExceptionLoadingView;

    private PopupCommunicationBinding(FrameLayout root, LinearLayout layoutContent, View buttonClose,
                                      MaterialButton buttonRequest, ExceptionLoadingView dataExceptionLoadingView) {
        this.root = root;
        this.layoutContent = layoutContent;
        this.buttonClose = buttonClose;
        this.buttonRequest = buttonRequest;
        this.dataExceptionLoadingView = dataExceptionLoadingView;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static PopupCommunicationBinding bind(View rootView) {
        // Four ids, read back as views[0] to views[3] by the call below. buttonClose stays a plain
        // View, so any view class is accepted under its id.
        int[] ids = {R.id.layoutContent, R.id.buttonClose, R.id.buttonRequest, R.id.dataExceptionLoadingView};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Only the root, layoutContent, buttonRequest and dataExceptionLoadingView are cast. Each
        // cast throws ClassCastException if the layout gives another class at that id.
        return new PopupCommunicationBinding((FrameLayout) rootView, (LinearLayout) views[0], views[1],
                (MaterialButton) views[2], (ExceptionLoadingView) views[3]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
