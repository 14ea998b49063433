/*
 * Builds a regex that matches any single character of the Han script.
 */
package app.ui

internal object HanPatternSupplier : () -> Any {
  override  fun invoke(): Any {
    return Regex(pattern = "\\p{sc=Han}")
  }
}
