package random

import platform.PlatformSupport
import java.io.Serializable

/**
 * An abstract source of randomness.
 *
 */
public abstract class RandomSource {
    /** Returns a random [Int] */
    public abstract fun nextInt(): Int

    /** Accepts the needed number of random bits and returns uniformly distributed [Int] of this number of significant bits (zeros in the most significant positions) */
    public abstract fun nextBits(bitCount: Int): Int

    /** Returns a [Float] uniformly distributed between 0 (inclusive) and 1 (exclusive). */
    public abstract fun nextFloat(): Float

    /** Returns an [Int] uniformly distributed between the *from* (inclusive) bounds and the *until* (exclusive) bounds */
    public open fun nextInt(from: Int, until: Int): Int {
        require(until > from) { "Random range is empty: [$from, $until)." }
        val size = until - from
        // A negative size means until - from overflowed, so values are drawn from the full Int
        // range and rejected until one falls inside.
        if (size <= 0 && size != Int.MIN_VALUE) {
            var random: Int
            do {
                random = nextInt()
            } while (random !in from until until)
            return random
        } else {
            var n: Int
            // Power of two: take exactly enough bits, e.g. size 8 gives nextBits(3), 0..7. A span
            // of exactly 2^31 wraps to Int.MIN_VALUE and draws 31 bits here.
            if ((size and -size) == size) {
                n = nextBits(31 - size.countLeadingZeroBits())
            } else {
                var bits: Int
                do {
                    bits = nextInt() ushr 1
                    n = bits % size
                } while (bits - n + (size - 1) < 0)
            }

            return from + n
        }
    }

    /**
     * The companion lets RandomSource itself be used as a source, forwarding every call to the
     * platform default.
     */
    public companion object SerializedRandom : RandomSource(), Serializable {

        /** The default random source */
        val defaultRandomSource: RandomSource = PlatformSupport.current.defaultRandomSource()

        override fun nextBits(bitCount: Int): Int = defaultRandomSource.nextBits(bitCount)
        override fun nextFloat(): Float = defaultRandomSource.nextFloat()
        override fun nextInt(): Int = defaultRandomSource.nextInt()
        override fun nextInt(from: Int, until: Int): Int = defaultRandomSource.nextInt(from, until)
    }
}
