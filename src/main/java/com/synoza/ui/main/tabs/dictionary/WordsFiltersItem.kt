/*
 * Mutable serializable selection entry that can be overwritten in place from another entry.
 */
package com.synoza.ui.main.tabs.dictionary

import kotlinx.serialization.Serializable

@Serializable
data class WordsFiltersItem(var viewIndex: Int, var name: String, var value: String) {
    /**
     * Copies all three fields into this instance instead of replacing it, so references already
     * held, such as WordsFilters' val items, see the new values.
     */
    fun copyFrom(item: WordsFiltersItem) {
        viewIndex = item.viewIndex
        name = item.name
        value = item.value
    }
}
