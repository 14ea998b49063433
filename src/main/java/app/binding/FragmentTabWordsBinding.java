/*
 * Maps fragment_tab_words onto typed fields. The three views of the included layout_answer_buttons
 * are grouped into the nested AnswerButtons holder instead of being stored at the top level. bind
 * resolves nineteen ids from the root in a single loop, and the private constructor reads them
 * back by position. The included buttons are looked up from the outer root like any other view, so
 * the first view with each id anywhere below the root is taken.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.synoza.fassaha.R;
import com.synoza.views.GlideImageView;

/**
 * Binding of fragment_tab_words: the word card, its audio button, the easy/expert switch, the
 * previous/next arrows and the two answer buttons of the included layout_answer_buttons.
 */
public final class FragmentTabWordsBinding implements ViewBinding {
    public final FrameLayout root;
    public final View imagePreviousWord;
    public final View imageNextWord;
    public final TextView textLearnedInDeck;
    public final ImageView imageLearned;
    public final ScrollView scrollView;
    public final LinearLayout scrollViewChild;
    public final TextView textSource;
    public final GlideImageView image;
    public final TextView textTranscription;
    public final TextView textTranslation;
    public final View buttonAudio;
    public final CircularProgressIndicator indicatorAudio;
    public final TextView textEasy;
    public final SwitchMaterial switchExpert;
    public final TextView textExpert;
    public final AnswerButtons layoutAnswerButtons;
    public final View viewInterceptor;

    /** The included layout_answer_buttons. */
    public static final class AnswerButtons {
        /**
         * Found under R.id.layoutAnswerButtons, the id on the include tag; Android gives that id
         * to the included layout's root view.
         */
        public final ConstraintLayout root;
        public final MaterialButton buttonAnswerStart;
        public final MaterialButton buttonAnswerEnd;

        /**
         * Package-private, so only classes in app.binding can build the holder; here it is always
         * filled from the outer bind.
         */
        AnswerButtons(ConstraintLayout root, MaterialButton buttonAnswerStart, MaterialButton buttonAnswerEnd) {
            this.root = root;
            this.buttonAnswerStart = buttonAnswerStart;
            this.buttonAnswerEnd = buttonAnswerEnd;
        }
    }

    /**
     * v follows the ids array in bind. v[0] to v[14] are the top-level fields, v[15] to v[17] are
     * the include root and its two buttons, and v[18] is the interceptor.
     */
    private FragmentTabWordsBinding(FrameLayout root, View[] v) {
        this.root = root;
        this.imagePreviousWord = v[0];
        this.imageNextWord = v[1];
        this.textLearnedInDeck = (TextView) v[2];
        this.imageLearned = (ImageView) v[3];
        this.scrollView = (ScrollView) v[4];
        this.scrollViewChild = (LinearLayout) v[5];
        this.textSource = (TextView) v[6];
        this.image = (GlideImageView) v[7];
        this.textTranscription = (TextView) v[8];
        this.textTranslation = (TextView) v[9];
        this.buttonAudio = v[10];
        this.indicatorAudio = (CircularProgressIndicator) v[11];
        this.textEasy = (TextView) v[12];
        this.switchExpert = (SwitchMaterial) v[13];
        this.textExpert = (TextView) v[14];
        // The include root is cast to ConstraintLayout, so a different root type in
        // layout_answer_buttons throws ClassCastException here.
        this.layoutAnswerButtons = new AnswerButtons((ConstraintLayout) v[15], (MaterialButton) v[16], (MaterialButton) v[17]);
        this.viewInterceptor = v[18];
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static FragmentTabWordsBinding bind(View rootView) {
        // Nineteen ids. The include's three views sit between textExpert and viewInterceptor, and
        // that position must stay the same as in the constructor.
        int[] ids = {R.id.imagePreviousWord, R.id.imageNextWord, R.id.textLearnedInDeck, R.id.imageLearned,
                R.id.scrollView, R.id.scrollViewChild, R.id.textSource, R.id.image, R.id.textTranscription,
                R.id.textTranslation, R.id.buttonAudio, R.id.indicatorAudio, R.id.textEasy, R.id.switchExpert,
                R.id.textExpert, R.id.layoutAnswerButtons, R.id.buttonAnswerStart, R.id.buttonAnswerEnd,
                R.id.viewInterceptor};
        View[] views = new View[ids.length];
        // Each id is checked as soon as it is looked up, so the exception names the first missing
        // view and the rest are skipped.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The root is cast only after all children were found.
        return new FragmentTabWordsBinding((FrameLayout) rootView, views);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
