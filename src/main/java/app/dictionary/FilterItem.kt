/*
 * One choice in the filter list; textSize is applied in pixels.
 */
package app.dictionary

data class FilterItem(
    var name: String,
    var value: String,
    var textSize: Float
)
