/*
 * Names one log file and gives its size in bytes.
 */
package logs

data class LogItem(val filename: String, val size: Long)
