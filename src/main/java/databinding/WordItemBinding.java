/*
 * Wraps the word_item layout, whose root is a single TextView returned by getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.synoza.fassaha.R;

/** Binding of word_item: one word of the exercise word view. */
public final class WordItemBinding implements ViewBinding {
    public final TextView root;

    private WordItemBinding(TextView root) {
        this.root = root;
    }

    @Override
    public TextView getRoot() {
        return root;
    }

    public static WordItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false, then adds the view only when asked, so parent must be
        // non-null in that case.
        View view = inflater.inflate(R.layout.word_item, parent, false);
        if (attachToParent) parent.addView(view);
        return new WordItemBinding((TextView) view);
    }
}
