/*
 * Holds the views of three card layouts in one class, with layoutType 0, 1 or 2 set by the
 * constructor used and the root being the LinearLayout, FrameLayout or ConstraintLayout passed in.
 * The shared Object fields hold different view types in each layout, so callers must check
 * layoutType before casting any of them. Only the three text fields keep the same type in every
 * layout. getRoot picks the root field by the tag.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.synoza.views.BadgeTextView;
import com.synoza.views.GlideImageView;

import me.tankery.lib.circularseekbar.CircularSeekBar;

public final class ProgressCardBinding implements ViewBinding {
    // Which of the layouts this binding was created for
    public final int layoutType;
    public final Object frameView;
    public final Object iconView;
    public final Object imageView;
    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;
    public final Object linearView;
    public final Object indicatorView;
    public final Object constraintView;
    public final Object progressView;

    /**
     * Tag 0 stores the LinearLayout root in linearView, a circular seek bar in indicatorView and a
     * linear progress indicator in progressView.
     */
    public ProgressCardBinding(final LinearLayout linearView, final ImageView iconView, final CircularSeekBar indicatorView, final ImageView imageView, final FrameLayout frameView, final ConstraintLayout constraintView, final LinearProgressIndicator progressView, final TextView firstText, final TextView secondText, final TextView thirdText) {
        this.layoutType = 0;
        this.linearView = linearView;
        this.iconView = iconView;
        this.indicatorView = indicatorView;
        this.imageView = imageView;
        this.frameView = frameView;
        this.constraintView = constraintView;
        this.progressView = progressView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    /**
     * Tag 1 stores the FrameLayout root in frameView; linearView, indicatorView, constraintView
     * and progressView all hold text views, so casting them to the types their names suggest
     * fails.
     */
    public ProgressCardBinding(final FrameLayout frameView, final ImageView iconView, final ImageView imageView, final TextView firstText, final TextView secondText, final TextView thirdText, final TextView linearView, final TextView indicatorView, final TextView constraintView, final TextView progressView) {
        this.layoutType = 1;
        this.frameView = frameView;
        this.iconView = iconView;
        this.imageView = imageView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.linearView = linearView;
        this.indicatorView = indicatorView;
        this.constraintView = constraintView;
        this.progressView = progressView;
    }

    /**
     * Tag 2 stores the ConstraintLayout root in constraintView, a button in iconView and a badge
     * text view in indicatorView, while frameView and progressView hold text views.
     */
    public ProgressCardBinding(final ConstraintLayout constraintView, final MaterialButton iconView, final GlideImageView imageView, final BadgeTextView indicatorView, final LinearLayout linearView, final TextView firstText, final TextView secondText, final TextView thirdText, final TextView frameView, final TextView progressView) {
        this.layoutType = 2;
        this.constraintView = constraintView;
        this.iconView = iconView;
        this.imageView = imageView;
        this.indicatorView = indicatorView;
        this.linearView = linearView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.frameView = frameView;
        this.progressView = progressView;
    }

    @Override
    public View getRoot() {
        // The default branch serves tag 2; for example, a binding built by the ConstraintLayout
        // constructor returns constraintView cast to ConstraintLayout, while its frameView is a
        // TextView.
        switch (this.layoutType) {
            default: {
                return (ConstraintLayout)this.constraintView;
            }
            case 1: {
                return (FrameLayout)this.frameView;
            }
            case 0: {
                return (LinearLayout)this.linearView;
            }
        }
    }
}
