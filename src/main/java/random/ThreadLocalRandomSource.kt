package random

import java.util.Random

/**
 * A source of randomness that delegates to a thread-local [Random].
 *
 */
public class ThreadLocalRandomSource : BaseRandom() {
    /**
     * Each thread gets its own Random on first access, so none is shared.
     */
    public val implStorage: ThreadLocal<Random> = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    override val impl: Random
        get() = implStorage.get()
}
