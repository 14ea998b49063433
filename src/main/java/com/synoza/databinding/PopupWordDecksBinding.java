/*
 * Stores the views of a popup listing the decks for one word as final fields. The header holds the
 * translation and a close button. The public constructor keeps whatever it is given, with no
 * lookup and no check.
 */
package com.synoza.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.synoza.views.ArabicTextView;

/**
 * Binding of popup_word_decks: the translation of a word that stands in several decks and the
 * list of those decks.
 */
public final class PopupWordDecksBinding implements ViewBinding {
    public final FrameLayout root;
    public final ImageButton buttonClose;
    public final LinearLayout layoutContent;
    public final FrameLayout layoutHeader;
    /**
     * Nothing here sets an adapter or a layout manager on it, and a RecyclerView shows no rows
     * until both are set.
     */
    public final RecyclerView recyclerWordDecks;
    public final ArabicTextView textTranslation;
    public final TextView textWordInDecksTitle;

    public PopupWordDecksBinding(FrameLayout root, ImageButton buttonClose, LinearLayout layoutContent,
                                 FrameLayout layoutHeader, RecyclerView recyclerWordDecks,
                                 ArabicTextView textTranslation, TextView textWordInDecksTitle) {
        this.root = root;
        this.buttonClose = buttonClose;
        this.layoutContent = layoutContent;
        this.layoutHeader = layoutHeader;
        this.recyclerWordDecks = recyclerWordDecks;
        this.textTranslation = textTranslation;
        this.textWordInDecksTitle = textWordInDecksTitle;
    }

    /**
     * Unlike most bindings in this package, getRoot is declared to return View. Callers therefore
     * need a cast to use the root as a FrameLayout, although the root field itself keeps the
     * FrameLayout type.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
