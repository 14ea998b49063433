/*
 * Holds the shared email pattern, compiled lazily on first use.
 */
package app.validation

object ValidationRules {

    val emailRegex by lazy {
        Regex("[^@]+@[^.]+\\..*[^.,@]$", RegexOption.IGNORE_CASE)
    }
}
