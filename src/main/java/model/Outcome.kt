/*
 * Combines a Producer and a Consumer of the same type R.
 */
package model

import core.Consumer

interface Outcome<R> : Producer<R>, Consumer<R>
