package app.audio

import java.text.Normalizer
import java.util.Locale

/**
 * Matches everything except letters and the digits 0-9, including spaces, punctuation and
 * combining marks.
 */
val nonLetterRegexLazy = lazy { Regex("[\\P{L}&&[^0-9]]") }

fun getNonLetterRegex() = nonLetterRegexLazy.value

// Backquote, acute accent, apostrophe-like modifier letters, combining accents and quotation marks.
val DIACRITICS_REGEX = Regex("[`´\u02B9\u02BB\u02BC\u02BD\u02C8\u02CA\u02CB\u02D1\u02D9\u0300\u0301\u0374\u0384\u0485\u0486\u0559\u055A\u055B\u055D\u1FBD\u1FBF\u1FEF\u1FFD\u1FFE\u2018\u2019\u2032\uA71E\uA78B\uA78C]")

/**
 * Decomposes the string, removes what [regex] matches and lowercases the result.
 */
fun String.removeDiacritics(
    locale: Locale = Locale.getDefault(),
    regex: Regex = getNonLetterRegex()
): String {
    // NFD splits "é" into "e" plus a combining accent, which the default regex then strips.
    return Normalizer.normalize(this, Normalizer.Form.NFD)
        .replace(regex, "")
        .lowercase(locale)
}
