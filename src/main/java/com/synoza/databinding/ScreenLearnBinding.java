/*
 * Binds eleven views of the learning screen. bind looks up the ids in a fixed order and throws a
 * NullPointerException naming the first one absent. It then hands the whole array to a private
 * constructor, which picks each field by index and casts it. The ids array in bind and the indexes
 * in the constructor form a single contract: inserting, removing or reordering an id must change
 * both.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;
import com.synoza.ui.learn.views.LearnRecyclerDecksFrameLayout;
import com.synoza.ui.learn.views.LearnTabsView;
import com.synoza.views.NoContentView;

/**
 * Binding of screen_learn: the header (back, current deck, help), the section tabs, the tab
 * container's overlays and the decks list shown in a popup.
 */
public final class ScreenLearnBinding implements ViewBinding {
    public final FrameLayout root;
    public final View buttonBack;
    public final View layoutDecks;
    public final TextView textCurrentDeck;
    public final ImageView imageCurrentDeckArrow;
    public final View buttonCommunication;
    public final LearnTabsView learnTabsView;
    public final TextView textNotAvailable;
    public final NoContentView deckIsEmpty;
    public final FrameLayout layoutRewards;
    public final LearnRecyclerDecksFrameLayout layoutRecyclerDecks;
    public final RecyclerView recyclerDecks;

    /**
     * Takes an array rather than eleven parameters. v must have at least eleven entries, and v[i]
     * must be the view for the i-th id in bind. For example, v[5] is learnTabsView and must be a
     * LearnTabsView, or the cast throws ClassCastException.
     */
    private ScreenLearnBinding(FrameLayout root, View[] v) {
        this.root = root;
        this.buttonBack = v[0];
        this.layoutDecks = v[1];
        this.textCurrentDeck = (TextView) v[2];
        this.imageCurrentDeckArrow = (ImageView) v[3];
        this.buttonCommunication = v[4];
        this.learnTabsView = (LearnTabsView) v[5];
        this.textNotAvailable = (TextView) v[6];
        this.deckIsEmpty = (NoContentView) v[7];
        this.layoutRewards = (FrameLayout) v[8];
        this.layoutRecyclerDecks = (LearnRecyclerDecksFrameLayout) v[9];
        this.recyclerDecks = (RecyclerView) v[10];
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ScreenLearnBinding bind(View rootView) {
        // Eleven ids at indexes 0 to 10, matching the constructor's v[0] to v[10].
        int[] ids = {R.id.buttonBack, R.id.layoutDecks, R.id.textCurrentDeck, R.id.imageCurrentDeckArrow,
                R.id.buttonCommunication, R.id.learnTabsView, R.id.textNotAvailable, R.id.deckIsEmpty,
                R.id.layoutRewards, R.id.layoutRecyclerDecks, R.id.recyclerDecks};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The array itself is not kept; only the fields read from it are.
        return new ScreenLearnBinding((FrameLayout) rootView, views);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
