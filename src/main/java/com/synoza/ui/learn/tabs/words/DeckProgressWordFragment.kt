package com.synoza.ui.learn.tabs.words

import app.binding.DeckProgressWordBinding
import com.synoza.fassaha.R
import delegates.viewBinding
import app.ui.screen.BaseFragment

class DeckProgressWordFragment : BaseFragment(R.layout.fragment_deck_progress_word) {

    /**
     * Binds the views of the layout passed to the BaseFragment constructor.
     */
    val binding by viewBinding(DeckProgressWordBinding::bind)

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
