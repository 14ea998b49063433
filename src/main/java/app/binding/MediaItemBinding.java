/*
 * Wraps a single view that is itself the layout root and tags it with layoutType by constructor
 * overload, so getRoot can cast the Object field back. inflateImage and inflatePage inflate their
 * layouts and build bindings with tag 1 and tag 4, whose roots must be a GlideImageView and a
 * MyTouchImageView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.synoza.fassaha.R;
import com.synoza.views.AudioView;
import com.synoza.views.GlideImageView;
import com.synoza.views.MyTouchImageView;

import java.util.Objects;

public final class MediaItemBinding implements ViewBinding {
    public final Object rootView;
    // Which of the layouts this binding was created for
    public final int layoutType;

    public MediaItemBinding(final EditText rootView) {
        this.layoutType = 3;
        this.rootView = rootView;
    }
    
    public MediaItemBinding(final GlideImageView rootView) {
        this.layoutType = 1;
        this.rootView = rootView;
    }
    
    public MediaItemBinding(final MaterialButton rootView) {
        this.layoutType = 2;
        this.rootView = rootView;
    }
    
    public MediaItemBinding(final MyTouchImageView rootView) {
        this.layoutType = 4;
        this.rootView = rootView;
    }

    /**
     * Inflating with attach set to false returns the new view itself rather than the parent, while
     * still using the parent to build layout parameters. The view is added by hand only when
     * attachToParent is true, which needs a non-null viewGroup.
     */
    public static MediaItemBinding inflateImage(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToParent) {
        final View inflate = layoutInflater.inflate(R.layout.item_correct_answer_image, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        Objects.requireNonNull(inflate, "rootView");
        return new MediaItemBinding((GlideImageView)inflate);
    }

    public static MediaItemBinding inflatePage(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToParent) {
        final View inflate = layoutInflater.inflate(R.layout.item_pdf_page, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        Objects.requireNonNull(inflate, "rootView");
        // The cast fails unless the root element of item_pdf_page is a MyTouchImageView.
        return new MediaItemBinding((MyTouchImageView)inflate);
    }

    @Override
    public View getRoot() {
        // The default branch serves tag 4 from the MyTouchImageView constructor; each other case
        // casts to the class its tag stands for.
        switch (this.layoutType) {
            default: {
                return (MyTouchImageView)this.rootView;
            }
            case 0: {
                return (AudioView)this.rootView;
            }
            case 1: {
                return (GlideImageView)this.rootView;
            }
            case 2: {
                return (MaterialButton)this.rootView;
            }
            case 3: {
                return (EditText)this.rootView;
            }
        }
    }
}
