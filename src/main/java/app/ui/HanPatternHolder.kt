/*
 * Holds a lazily built Han script regex, created on its first access.
 */
package app.ui

internal object HanPatternHolder {
  val hanPattern = lazy(HanPatternSupplier)
}
