package utils

/** "" for null, else toString(). */
fun Any?.toStringOrEmpty(): String = this?.toString() ?: ""

/** null for null, else toString(). */
fun Any?.toStringOrNull(): String? = this?.toString()
