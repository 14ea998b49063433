package com.synoza.ui.main.tabs.dictionary

/**
 * Which entries of the word list are shown: all of them, only words, or only phrases.
 */
enum class ShowItems {
    ALL,
    WORDS,
    PHRASES
}
