/*
 * Collects helpers for building kotlinx.serialization JSON errors, logging OkHttp tasks,
 * formatting durations, creating, intercepting and running coroutines, and measuring and styling
 * TextViews. The JSON error builders share one path: they go through jsonDecodingException for the
 * offset prefix and through abbreviateInput to shorten long text. The only state kept between
 * calls is the intercepted continuation that intercepted() caches inside a ContinuationImpl. The
 * file-level suppressions allow calls to internal library members and unchecked casts of suspend
 * lambdas to plain Function2.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui

import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.flow.internal.StackFrameContinuation
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.internal.JsonDecodingException
import kotlinx.serialization.json.internal.JsonEncodingException
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner

/*
 * CoreUtils.kt
 *
 * Static utility functions for general operations.
 *
 */

object CoreUtils {

    /**
     * Throws [MissingFieldException] naming every element whose bit is set in [mask] but not in [seen0].
     */
    internal fun throwMissingFields(seen0: Int, mask: Int, descriptor: SerialDescriptor) {
        // Keeps the bits that are required but unseen; for example, mask 0b1011 and seen0 0b0010
        // give 0b1001, which names elements 0 and 3.
        var missingFieldsMask = mask and seen0.inv()
        val missingFields = ArrayList<String>()
        // Bit i of the mask stands for element index i, so the loop shifts the mask right and
        // tests its lowest bit on each pass.
        for (i in 0 until Int.SIZE_BITS) {
            if ((missingFieldsMask and 1) != 0) {
                // we need absolute index here
                missingFields.add(descriptor.getElementName(i))
            }
            missingFieldsMask = missingFieldsMask ushr 1
            // Stops once no missing bits remain, so the higher indices are never looked up in the
            // descriptor.
            if (missingFieldsMask == 0) break
        }
        // Throws even when no names were collected, which happens when every required bit is
        // already set in seen0.
        throw MissingFieldException(missingFields, descriptor.serialName)
    }

    /**
     * Reject [Number] with non-finite [value].
     */
    internal fun p9.e_2.rejectSpecialFloat(value: Number): Nothing {
        s(
            "Unexpected special floating-point value $value. By default, non-finite floating point values are prohibited because they do not conform JSON specification. It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'",
            e
        )
    }

    /**
     * Creates the exception for a non-finite [value] read under [key].
     */
    fun specialFloatDecodingException(value: Number, key: String?, output: String): JsonDecodingException {
        // The offset -1 leaves out the offset prefix, and abbreviateInput(-1) keeps only the last
        // 60 characters of a long output.
        return jsonDecodingException(
            -1,
            "Unexpected special floating-point value $value with key $key" +
                ". By default, non-finite floating point values are prohibited because they do not conform JSON specification" +
                ". It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'" +
                "\nCurrent output: " + output.abbreviateInput(-1)
        )
    }

    /**
     * Creates the exception for writing a non-finite [value], which does not conform JSON specification.
     */
    fun specialFloatException(value: Number, output: String): JsonEncodingException {
        return JsonEncodingException(
            "Unexpected special floating-point value $value" +
                ". By default, non-finite floating point values are prohibited because they do not conform JSON specification" +
                ". It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'" +
                "\nCurrent output: " + output.abbreviateInput(-1)
        )
    }

    /**
     * Creates the exception for a map key whose descriptor has neither primitive nor enum kind.
     */
    fun invalidKeyKindException(keyDescriptor: SerialDescriptor): JsonEncodingException {
        return JsonEncodingException(
            "Value of type '${keyDescriptor.serialName}' can't be used in JSON as a key in the map. " +
                "It should have either primitive or enum kind, but its kind is '${keyDescriptor.kind}'.\n" +
                "Use 'allowStructuredMapKeys = true' in 'Json {}' builder to convert such maps to [key1, value1, key2, value2,...] arrays."
        )
    }

    /**
     * Creates a [JsonDecodingException], prefixed with the [offset] when it is not negative.
     */
    fun jsonDecodingException(offset: Int, message: String): JsonDecodingException {
        return JsonDecodingException(
            if (offset >= 0) "Unexpected JSON token at offset $offset: $message" else message
        )
    }

    /**
     * Creates a [JsonDecodingException] that also shows the [input] around [offset].
     */
    fun decodingExceptionWithInput(offset: Int, message: String, input: String): JsonDecodingException {
        // The offset is used twice: once to prefix the message and once to centre the shortened
        // input around the failing position.
        return jsonDecodingException(offset, "$message\nJSON input: ${input.abbreviateInput(offset)}")
    }

    /**
     * Logs [message] for [task] in [queue] at the fine level.
     */
    fun logTaskMessage(task: Task, queue: TaskQueue, message: String) {
        // Pads the message with spaces on the right to 22 characters, so the task names line up
        // across log lines.
        val formatted = String.format("%-22s", message)
        TaskRunner.logger.fine("${queue.name} $formatted: ${task.name}")
    }

    /*
     * Creates a coroutine from this suspend lambda with [receiver] and [completion]
     * without intercepting it.
     */
    fun <R, T> (suspend R.() -> T).createCoroutine(
        receiver: R,
        completion: Continuation<T>,
    ): Continuation<Unit> {
        // A compiled suspend lambda is already a BaseContinuationImpl and can create its own
        // coroutine; any other function is wrapped in a small state machine.
        return when (this) {
            is BaseContinuationImpl -> create(receiver, completion)
            else -> {
                val context = completion.context
                when {
                    // The restricted base class is used only when the completion's context is
                    // EmptyCoroutineContext; any other context takes the ContinuationImpl branch.
                    context === EmptyCoroutineContext -> object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
                        private var label = 0

                        override fun invokeSuspend(result: Result<Any?>): Any? =
                            when (label) {
                                // On the first resume, getOrThrow rethrows a failed start result;
                                // otherwise the lambda runs with this wrapper as its continuation,
                                // and either its value or COROUTINE_SUSPENDED is returned.
                                0 -> {
                                    label = 1
                                    result.getOrThrow()
                                    (this@createCoroutine as Function2<R, Continuation<Any?>, Any?>).invoke(receiver, this)
                                }
                                // This is reached when the lambda suspended and later resumed the
                                // wrapper; it passes the lambda's result on to the completion.
                                1 -> {
                                    label = 2
                                    result.getOrThrow()
                                }
                                else -> error("This coroutine had already completed")
                            }
                    }

                    else -> object : ContinuationImpl(completion as Continuation<Any?>, context) {
                        private var label = 0

                        override fun invokeSuspend(result: Result<Any?>): Any? =
                            when (label) {
                                0 -> {
                                    label = 1
                                    result.getOrThrow()
                                    (this@createCoroutine as Function2<R, Continuation<Any?>, Any?>).invoke(receiver, this)
                                }
                                1 -> {
                                    label = 2
                                    result.getOrThrow()
                                }
                                else -> error("This coroutine had already completed")
                            }
                    }
                }
            }
        }
    }

    /**
     * Creates a string with a formatted time duration [ns] in it.
     */
    fun formatDuration(ns: Long): String {
        // Rounds half away from zero to the nearest unit; the cutoffs sit at 999_500 so that
        // values which would round up to 1000 move to the next unit. For example, 1_500_000 ns
        // gives (1_500_000 + 500_000) / 1_000_000 = 2, shown as "2 ms", and -1_500 ns gives
        // (-1_500 - 500) / 1_000 = -2 µs.
        val result =
            if (ns <= -999_500_000) "${(ns - 500_000_000) / 1_000_000_000} s "
            else if (ns <= -999_500) "${(ns - 500_000) / 1_000_000} ms"
            else if (ns <= 0) "${(ns - 500) / 1_000} µs"
            else if (ns < 999_500) "${(ns + 500) / 1_000} µs"
            else if (ns < 999_500_000) "${(ns + 500_000) / 1_000_000} ms"
            else "${(ns + 500_000_000) / 1_000_000_000} s "

        // Pads on the left to six characters; the trailing space after "s" gives every unit a
        // width of two, so the columns stay aligned.
        return String.format("%6s", result)
    }

    /**
     * Returns the measured height of text in the view.
     *
     * @param view The view.
     * @param text The text.
     * @param unit The text size unit.
     * @param size The text size.
     *
     * @return The height of text in the view.
     */
    fun measureTextHeight(view: TextView, text: String, unit: Int, size: Float): Int {
        // A separate TextView is measured so that the text, size and padding of the real view are
        // never changed.
        val measureTv = TextView(view.context)
        measureTv.text = text
        measureTv.typeface = view.typeface
        measureTv.setTextSize(unit, size)
        measureTv.setPadding(
            view.paddingLeft, view.paddingTop,
            view.paddingRight, view.paddingBottom
        )
        // The width is fixed exactly to the view's current width, while the height is unspecified,
        // so the text wraps and the height grows to fit it; a view that has not been laid out yet
        // has width 0.
        measureTv.measure(
            View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return measureTv.measuredHeight
    }

    /**
     * Returns the intercepted continuation, caching it in the [ContinuationImpl].
     */
    fun <T> Continuation<T>.intercepted(): Continuation<T> =
        ((this as? ContinuationImpl)?.let { continuation ->
            continuation.intercepted
                ?: (continuation.context[ContinuationInterceptor]?.interceptContinuation(continuation) ?: continuation)
                    .also {
                        // Caches the result, even when there is no interceptor and the result is
                        // the continuation itself, so later calls skip the lookup.
                        continuation.intercepted = it
                    }
        } ?: this) as Continuation<T>

    /*
     * Shortens the string to the characters around [start], or to its last 60
     * characters when [start] is -1. Strings shorter than 200 characters are
     * returned unchanged.
     */
    fun String.abbreviateInput(start: Int): String {
        // Only strings of 200 characters or more are shortened.
        if (length < 200) {
            return this
        }

        val margin = 30
        var fromLine = start
        var toLine = start

        var startString = ""
        // With -1, shows the tail: for a length of 300, characters 240 to 300 are kept and a
        // leading "....." is added.
        if (fromLine == -1) {
            fromLine = length - 60
            if (fromLine <= 0) {
                return this
            }
            startString = "....."
            toLine = length

        } else {
            // Keeps 30 characters on each side of start; for example, start 100 in a 300-character
            // string gives "....." + substring(70, 130) + ".....".
            fromLine -= margin
            toLine += margin

            if (fromLine > 0) {
                startString = "....."
            } else {
                fromLine = 0
            }
        }

        var endString = ""
        // Clamps the end to the length, adding the trailing marker only when text was cut after
        // the window.
        if (toLine >= length) {
            toLine = length

        } else {
            endString = "....."
        }

        return "$startString${substring(fromLine, toLine)}$endString"
    }

    /*
     * Applies the typeface loaded from the font resource with the specified [id]
     * to the TextView.
     */
    fun TextView.applyTypefaceFromResource(id: Int) {
        typeface = ResourcesCompat.getFont(context, id)
    }

    internal fun <T, R> ScopeCoroutine<T>.runUndispatched(
        receiver: R,
        block: suspend R.() -> T,
    ): Any? {
        // Runs the block at once on the current thread with the coroutine as its continuation; a
        // thrown exception becomes a CompletedExceptionally result instead of escaping.
        val result = runCatching {
            (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
        }.getOrElse {
            CompletedExceptionally(it)
        }
        // A suspended block completes the coroutine later through its continuation, so nothing is
        // completed here.
        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        // Tries to complete the coroutine with the result; the state returned decides whether the
        // caller gets a value, an exception or the suspension marker.
        val state = makeCompletingOnce(result)
        // While children are still running, the coroutine is not done yet, so the caller is told
        // it suspended.
        return if (state !== COMPLETING_WAITING_CHILDREN) {
            if (state is CompletedExceptionally) {
                throw state.cause
            } else state.unboxState()
        } else COROUTINE_SUSPENDED
    }

    internal suspend fun <T, V> withCoroutineContext(
        context: CoroutineContext,
        value: V,
        countOrElement: Any?,
        block: suspend (V) -> T,
    ): T = suspendCoroutineUninterceptedOrReturn { uCont ->
        val oldValue = updateThreadContext(context, countOrElement)
        // The thread context is updated before the block starts and restored in finally, so it is
        // put back whether the block returns, throws or suspends.
        try {
            (block as Function2<V, Continuation<T>, Any?>).invoke(value, StackFrameContinuation(uCont, context))
        } finally {
            restoreThreadContext(context, oldValue)
        }
    }
}
