package format

import java.util.Locale

/**
 * The number with exactly [digits] digits after the point, rounded half up, e.g. 19.99f.toFixed(1)
 * is "20.0". The point is always '.', whatever the device language.
 */
fun Float.toFixed(digits: Int): String =
    toBigDecimal().setScale(digits, java.math.RoundingMode.HALF_UP).toPlainString()
