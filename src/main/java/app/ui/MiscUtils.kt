/*
 * Gathers small helpers: it looks up built-in serializers, closes a resource while keeping the
 * first failure, compares nullable values, measures distances between points, routes coroutine
 * exceptions, finds the segment that holds a byte index, and reads bounded numeric system
 * properties. getIntProperty delegates to getLongProperty, which reads through getSystemProperty.
 * None of the helpers keep state between calls.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui

import android.graphics.Point
import android.graphics.PointF
import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.handleCoroutineExceptionImpl
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.ByteSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LinkedHashMapSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.NullableSerializer
import kotlinx.serialization.internal.ShortSerializer
import kotlinx.serialization.internal.StringSerializer
import okio.SegmentedByteString

/*
 * MiscUtils.kt
 *
 * Static utility functions for serializers, coroutines, geometry and system properties.
 *
 */

object MiscUtils {

    internal fun <T> listSerializer(elementSerializer: KSerializer<T>): KSerializer<List<T>> =
        ArrayListSerializer<T>(elementSerializer)
    internal fun <K, V> mapSerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): KSerializer<Map<K, V>> =
        LinkedHashMapSerializer<K, V>(keySerializer, valueSerializer)

    /**
     * When a cause is already present, a failure during close is attached to it as suppressed
     * instead of replacing it; without a cause, a close failure propagates.
     */
    internal fun Closeable?.closeFinally(cause: Throwable?) = when {
        this == null -> {}
        cause == null -> close()
        else ->
            try {
                close()
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
    }

    /**
     * Null sorts before every non-null value, and the same reference, including two nulls,
     * compares as equal without calling compareTo.
     */
    fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int =
         when {
            a === b -> 0
            a == null -> -1
            b == null -> 1
            else -> (a as Comparable<Any>).compareTo(b)
        }

    fun Point.pointDistance(other: Point): Int {
        val first = PointF(this)
        val second = PointF(other)

        // Euclidean distance rounded to the nearest integer; for example, (0,0) to (3,4) gives 5.
        return sqrt((second.x - first.x).pow(2) + (second.y - first.y).pow(2)).roundToInt()
    }

    internal fun <T: Any> KSerializer<T>.makeNullable(): KSerializer<T?> =
        when {
            // Returns the serializer unchanged when its descriptor is already nullable, so it is
            // not wrapped twice.
            descriptor.isNullable -> this
            else -> NullableSerializer(this)
        }

    fun je.a_2.descriptorOf(): ke.f_2 = c

    internal fun shortSerializer(companion: Short.Companion): KSerializer<Short> = ShortSerializer
    internal fun intSerializer(companion: Int.Companion): KSerializer<Int> = IntSerializer
    internal fun byteSerializer(companion: Byte.Companion): KSerializer<Byte> = ByteSerializer
    internal fun longSerializer(companion: Long.Companion): KSerializer<Long> = LongSerializer
    internal fun stringSerializer(companion: String.Companion): KSerializer<String> = StringSerializer

    fun CoroutineContext.handleCoroutineException(exception: Throwable) {
        try {
            // When the context has a handler, it alone handles the exception; the fallback below
            // runs only if there is no handler or the handler throws.
            this[CoroutineExceptionHandler]?.let {
                it.handleException(this, exception)
                return
            }
        } catch (t: Throwable) {
            // When the handler throws something other than the exception it was given, both are
            // reported together: the new failure as the cause and the original as suppressed.
            if (exception !== t) {
                val original = RuntimeException("Exception while trying to handle coroutine exception", t)
                original.addSuppressed(exception)
                handleCoroutineExceptionImpl(this, original)
                return
            }
        }
        handleCoroutineExceptionImpl(this, exception)
    }

    internal fun SegmentedByteString.binarySearchIndex(index: Int): Int {
        var low = 0
        var high = segments.size - 1
        val target = index + 1

        // Treats directory[mid] as the running byte total through segment mid and looks for the
        // first segment whose total reaches index + 1.
        while (low <= high) {
            val mid = (low + high).ushr(1) // safe from overflows
            val midCoverage = directory[mid]

            when {
                midCoverage < target -> low = mid + 1
                midCoverage > target -> high = mid - 1
                else -> return mid // coverage matches target
            }
        }
        val insertion = -low - 1
        // Since low is never negative, insertion is always negative and its inversion gives low
        // back. For example, directory [4, 10] and index 5 give target 6; the search ends with low
        // = 1, so segment 1 is returned.
        return if (insertion < 0) insertion.inv() else insertion
    }

    internal fun getIntProperty(name: String, default: Int, min: Int = 1, max: Int = Int.MAX_VALUE): Int =
        getLongProperty(name, default.toLong(), min = min.toLong(), max = max.toLong()).toInt()

    internal fun getLongProperty(name: String, default: Long, min: Long = 1, max: Long = Long.MAX_VALUE): Long {
        // A missing property gives the default, which is not checked against the range; a value
        // that is set but is not a number, or falls outside min..max, throws
        // IllegalStateException.
        val value = getSystemProperty(name) ?: return default
        val parsed = value.toLongOrNull()
            ?: error("System property '$name' has unrecognized value '$value'")
        if (parsed !in min..max) {
            error("System property '$name' should be in range $min..$max, but is '$parsed'")
        }
        return parsed
    }

    internal fun getSystemProperty(name: String): String? =
        try {
            System.getProperty(name)
        } catch (e: SecurityException) {
            null
        }
}
