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
}
