/*
 * Hands a new level list to the adapter for display.
 */
package app.home

import com.synoza.models.Level

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun HomeFragment.drawLevelsLoadCoroutine(levels: List<Level>) {
    levelsAdapter.updateItems(levels)
}
