/*
 * Gives typed access to a start button, an end button and a title text view under a FrameLayout
 * root, and returns that root from getRoot for the ViewBinding interface.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class ScrollButtonsBinding implements ViewBinding {
    public final MaterialButton buttonEnd;
    public final MaterialButton buttonStart;
    public final FrameLayout root;
    public final TextView textTitle;

    /**
     * buttonStart comes before buttonEnd in the arguments; both are MaterialButton, so reversing
     * them compiles but swaps the fields.
     */
    public ScrollButtonsBinding(FrameLayout root, MaterialButton buttonStart, MaterialButton buttonEnd, ConstraintLayout fragmentContainer, TextView textTitle, ScrollView scrollView) {
        this.root = root;
        this.buttonStart = buttonStart;
        this.buttonEnd = buttonEnd;
        this.textTitle = textTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }

}
