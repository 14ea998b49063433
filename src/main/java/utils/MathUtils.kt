package utils

/** Small number and time formatting helpers. */
object MathUtils {

    /** A duration of [ms] milliseconds as "m:ss", or "h:mm:ss" from one hour on: 83000 gives "1:23". */
    fun formatDuration(ms: Long): String {
        val total = (ms / 1000).coerceAtLeast(0)
        val hours = total / 3600
        val minutes = total % 3600 / 60
        val seconds = total % 60
        return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, seconds) else "%d:%02d".format(minutes, seconds)
    }

    /** A percent (0 to 100) as the whole-number progress of a progress bar: 42.6 gives 43. */
    fun toProgress(percent: Float): Int = Math.round(percent)

    /** A time left of [ms] milliseconds as "m:ss" (rounded up to the second; never below zero). */
    fun formatTime(ms: Long): String = formatDuration(ms.coerceAtLeast(0L) + 999L)
}
