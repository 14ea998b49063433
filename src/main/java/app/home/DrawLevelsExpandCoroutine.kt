/*
 * Stores the expanded flag and rebinds every row so rows show it.
 */
package app.home

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun HomeFragment.drawLevelsExpandCoroutine(expanded: Boolean) {
    levelsAdapter.showLocked = expanded
    levelsAdapter.notifyDataSetChanged()
}
