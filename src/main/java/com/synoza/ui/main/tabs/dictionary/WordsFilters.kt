/*
 * Serializable filter state: three item selections held by val, plus mutable search text, display
 * mode and source flag.
 */
package com.synoza.ui.main.tabs.dictionary

import kotlinx.serialization.Serializable

@Serializable
data class WordsFilters(val azItem: WordsFiltersItem, val branch: WordsFiltersItem, val deck : WordsFiltersItem, var search : String, var showItems : ShowItems, var filterBySource: Boolean)
