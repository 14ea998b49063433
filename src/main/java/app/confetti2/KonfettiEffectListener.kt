/*
 * Declares callbacks that show confetti on a KonfettiView, either as a burst of some amount or as
 * a timed stream.
 */
package app.confetti2

import app.confetti.ConfettiSystem
import nl.dionsegijn.konfetti.KonfettiView

interface KonfettiEffectListener {

    fun showBurst(konfettiView: KonfettiView, config: ConfettiSystem, amount: Int)
    fun showStream(konfettiView: KonfettiView, config: ConfettiSystem, duration: Int)
}
