package extensions

import java.util.Calendar

/** A Calendar in the default time zone set to this moment (epoch milliseconds). */
val Long.calendar: Calendar
    get() = Calendar.getInstance().also { it.timeInMillis = this }

/** A copy set to the first millisecond of its day. */
fun Calendar.startOfDay(): Calendar = (clone() as Calendar).apply {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

/** A copy set to the last millisecond of its day. */
fun Calendar.endOfDay(): Calendar = (clone() as Calendar).apply {
    set(Calendar.HOUR_OF_DAY, 23)
    set(Calendar.MINUTE, 59)
    set(Calendar.SECOND, 59)
    set(Calendar.MILLISECOND, 999)
}

/** A copy moved to the first day of its month, at the same time of day. */
fun Calendar.startOfMonth(): Calendar = (clone() as Calendar).apply {
    set(Calendar.DAY_OF_MONTH, 1)
}

/** A copy moved to the last day of its month, at the same time of day. */
fun Calendar.endOfMonth(): Calendar = (clone() as Calendar).apply {
    set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
}

/** The last index, or 0 for an empty list. */
val <T> List<T>.safeLastIndex: Int
    get() = maxOf(lastIndex, 0)
