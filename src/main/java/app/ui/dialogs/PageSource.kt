/*
 * Describes a paged document whose page count is known and that renders one page at a time into a
 * bitmap for a given width.
 */
package app.ui.dialogs

import android.graphics.Bitmap

interface PageSource
{
    val pageCount: Int
    suspend fun renderPage(index: Int, availableWidth: Int): Bitmap?
}
