package exercise

import kotlinx.serialization.Serializable

/**
 * Base of the payloads that an exercise answer patches; encoded polymorphically, with the
 * subclasses registered in App's serializers module.
 */
@Serializable
abstract class ExercisePatchPayload
