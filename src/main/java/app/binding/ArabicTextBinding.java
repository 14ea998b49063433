/*
 * Gives typed, direct access to an Arabic text view, an image button and a recycler view inside a
 * FrameLayout root; getRoot returns that root to meet the ViewBinding contract.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.synoza.views.ArabicTextView;

public final class ArabicTextBinding implements ViewBinding {
    public final ArabicTextView arabicText;
    public final ImageButton imageButton;
    public final RecyclerView recyclerView;
    public final FrameLayout root;

    /**
     * Callers pass views already found in the inflated layout; the constructor looks nothing up
     * and checks nothing for null.
     */
    public ArabicTextBinding(FrameLayout root, ImageButton imageView, LinearLayout frameContainer, FrameLayout linearContainer, RecyclerView recyclerView, ArabicTextView arabicText, TextView constraintContainer) {
        this.root = root;
        this.imageButton = imageView;
        this.recyclerView = recyclerView;
        this.arabicText = arabicText;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }

}
