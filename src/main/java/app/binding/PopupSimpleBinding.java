package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Binding of popup_simple: the message in its scroll view and the start and end buttons. Views are
 * looked up by app.popup.PopupSimpleBindingFactory, which calls the constructor.
 */
public final class PopupSimpleBinding implements ViewBinding {
    public final FrameLayout root;
    public final MaterialButton buttonEnd;
    public final MaterialButton buttonStart;
    public final ConstraintLayout layoutContent;
    public final TextView textMessage;
    public final ScrollView textMessageScroll;

    public PopupSimpleBinding(FrameLayout root, MaterialButton buttonEnd, MaterialButton buttonStart, ConstraintLayout layoutContent, TextView textMessage, ScrollView textMessageScroll) {
        this.root = root;
        this.buttonEnd = buttonEnd;
        this.buttonStart = buttonStart;
        this.layoutContent = layoutContent;
        this.textMessage = textMessage;
        this.textMessageScroll = textMessageScroll;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
