/*
 * Backs BaseRandom with ThreadLocalRandom, so each calling thread draws from its own generator;
 * nextInt includes from and excludes until, and throws unless from is less than until.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.BaseRandom

internal class ThreadLocalRandomSource : BaseRandom() {

    override fun impl(): Random {
        return ThreadLocalRandom.current()
    }

    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }
}
