package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.synoza.views.ArabicTextView;

/**
 * Binding of item_word_list_word_deck: a word of the word-decks popup with its deck's name and
 * its learned mark. layoutType records the layout the row was built for.
 */
public final class ItemWordListWordDeckBinding implements ViewBinding {
    public final FrameLayout root;
    public final ImageView imageCurrentLearned;
    public final ArabicTextView textName;
    public final int layoutType;

    public ItemWordListWordDeckBinding(FrameLayout root, ImageView imageCurrentLearned, ArabicTextView textName,
                                       int layoutType) {
        this.root = root;
        this.imageCurrentLearned = imageCurrentLearned;
        this.textName = textName;
        this.layoutType = layoutType;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
