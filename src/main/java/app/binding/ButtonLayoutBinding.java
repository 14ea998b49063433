/*
 * Wraps a FrameLayout root with two buttons and title, subtitle and description text views as
 * final fields, so callers reach them without ID lookups; getRoot returns the root for the
 * ViewBinding interface.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class ButtonLayoutBinding implements ViewBinding {
    public final MaterialButton buttonEnd;
    public final MaterialButton buttonStart;
    public final TextView descriptionText;
    public final FrameLayout root;
    public final TextView subtitleText;
    public final TextView titleText;

    /**
     * The parameter order differs from the field order: buttonStart comes before buttonEnd, and
     * titleText, subtitleText and descriptionText are the sixth, seventh and tenth arguments, so
     * swapping arguments of the same type compiles but binds the wrong views.
     */
    public ButtonLayoutBinding(FrameLayout root, MaterialButton buttonStart, MaterialButton buttonEnd, ConstraintLayout layoutImages, LinearLayout layoutText, TextView titleText, TextView subtitleText, TextView subtitleText1, TextView titleText1, TextView descriptionText, TextView descriptionText1) {
        this.root = root;
        this.buttonStart = buttonStart;
        this.buttonEnd = buttonEnd;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.descriptionText = descriptionText;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }

}
