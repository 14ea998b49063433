/*
 * A fragment that shows the deck progress video layout and reaches its views through a binding
 * created by the binding's bind function.
 */
package com.synoza.ui.learn.tabs.videos

import app.ui.screen.BaseFragment
import com.synoza.databinding.FragmentDeckProgressWordBinding
import com.synoza.fassaha.R
import extensions.viewBinding

class DeckProgressVideoFragment : BaseFragment(R.layout.fragment_deck_progress_video) {
    val binding by viewBinding(FragmentDeckProgressWordBinding::bind)

    private companion object {
        const val DEFAULT_VALUE = 0
    }
}
