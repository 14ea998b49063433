/*
 * Exposes a start button and an end button under a FrameLayout root as final fields, with getRoot
 * returning the root so the binding fits any code that expects a ViewBinding.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class TwoButtonBinding implements ViewBinding {
    public final MaterialButton buttonEnd;
    public final MaterialButton buttonStart;
    public final FrameLayout root;

    /**
     * The argument order is root, start button, end button; passing the two same-typed buttons the
     * other way round compiles without any error.
     */
    public TwoButtonBinding(FrameLayout root, MaterialButton buttonStart, MaterialButton buttonEnd, FragmentContainerView fragmentContainer, ConstraintLayout layoutContent) {
        this.root = root;
        this.buttonStart = buttonStart;
        this.buttonEnd = buttonEnd;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }

}
