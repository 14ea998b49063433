package particles

/**
 * Configuration for confetti particles.
 *
 * @param fadeOut Whether confetti should fade out.
 * @param timeToLive How long the particles live.
 */
data class ConfettiConfig(
    var fadeOut: Boolean = false,
    var timeToLive: Long = 2000L,
)
