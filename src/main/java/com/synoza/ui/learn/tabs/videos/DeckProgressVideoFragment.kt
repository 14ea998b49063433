package com.synoza.ui.learn.tabs.videos

import app.ui.screen.BaseFragment
import com.synoza.databinding.FragmentDeckProgressWordBinding
import com.synoza.fassaha.R
import viewbinding.viewBinding

class DeckProgressVideoFragment : BaseFragment(R.layout.fragment_deck_progress_video) {
    private val binding by viewBinding(FragmentDeckProgressWordBinding::bind)

    private companion object {
        const val DEFAULT_VALUE = 0
    }
}
