/*
 * Exposes two image buttons under a FrameLayout root as final fields, with getRoot handing the
 * root to any code that takes a ViewBinding; the constructor receives views that are already
 * inflated and does no lookup.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

public final class ImageButtonsBinding implements ViewBinding {
    public final ImageButton firstButton;
    public final FrameLayout root;
    public final ImageButton secondButton;

    /**
     * Both buttons have the type ImageButton, so passing them in reverse order compiles but swaps
     * firstButton and secondButton.
     */
    public ImageButtonsBinding(FrameLayout root, ImageButton firstButton, ImageButton secondButton, FragmentContainerView fragmentContainer, ConstraintLayout layoutContent, FrameLayout progress, TextView questionText) {
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }

}
