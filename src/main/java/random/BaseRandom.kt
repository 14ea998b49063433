package random

import java.util.Random

/**
 * An abstract source of randomness based on [RandomSource].
 *
 */
public abstract class BaseRandom internal constructor() : RandomSource() {
    /**
     * A bridge to `java.util.Random`
     */
    public abstract val impl: Random

    override fun nextBits(bitCount: Int): Int {
        // Takes the top bitCount bits. The mask is zero for bitCount 0, because ushr 32 shifts
        // nothing.
        return impl.nextInt() ushr (32 - bitCount) and (-bitCount shr 31)
    }

    override fun nextFloat(): Float {
        return impl.nextFloat()
    }

    override fun nextInt(): Int {
        return impl.nextInt()
    }
}
