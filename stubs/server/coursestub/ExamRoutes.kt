// Stand-in for the course backend's exams (part of the stand-in server, see CourseServer.kt): a
// deck with an exam (seed key "exam": DeckExam) is taken by each user on their own. Opening its
// exercises starts it (IN_PROGRESS, startDate now); each answer of an exercise counts once; the exam
// ends when every exercise is answered or its time limit (minutes) has passed, PASSED with at least
// half of its total points (each right answer earns totalPoints / exercises).
package coursestub

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull

/** One user's run of a deck's exam. */
class ExamRun(var startDate: Long, var endDate: Long? = null, var points: Int = 0, var finished: Boolean = false) {
    val answered = mutableSetOf<Int>()
}

private val JsonObject.deckEntryId get() = getValue("deck").jsonObject.getValue("id").jsonPrimitive.int

/** The seed's DeckExam of the deck entry, or null for a deck without an exam. */
private fun JsonObject.seedExam(): JsonObject? = getValue("deck").jsonObject["exam"]?.takeIf { it != JsonNull }?.jsonObject

/** The DeckExam JSON the user sees for the deck entry (null: no exam); a run whose time is up ends. */
fun CourseState.examOf(user: User, deck: JsonObject): JsonObject? {
    val seed = deck.seedExam() ?: return null
    val run = exams[user.id to deck.deckEntryId] ?: return seed
    val limitMs = seed.getValue("timeLimit").jsonPrimitive.int * 60_000L
    if (!run.finished && System.currentTimeMillis() >= run.startDate + limitMs) finishExam(run, run.startDate + limitMs)
    val total = seed.getValue("totalPoints").jsonPrimitive.int
    val status = when {
        !run.finished -> "IN_PROGRESS"
        run.points * 2 >= total -> "FINISHED_PASSED"
        else -> "FINISHED_NOT_PASSED"
    }
    return JsonObject(seed + mapOf(
        "status" to JsonPrimitive(status),
        "points" to JsonPrimitive(run.points),
        "startDate" to JsonPrimitive(run.startDate),
        "endDate" to (run.endDate?.let { JsonPrimitive(it) } ?: JsonNull),
    ))
}

private fun finishExam(run: ExamRun, at: Long) {
    run.finished = true
    run.endDate = at
}

/** The user opens the exam's exercises: an exam not started yet starts now. */
fun CourseState.startExam(user: User, deck: JsonObject) {
    if (deck.seedExam() == null) return
    exams.getOrPut(user.id to deck.deckEntryId) { ExamRun(System.currentTimeMillis()) }
}

/**
 * An answer of exercise [exerciseId] in the deck's exam ([right] null: skipped): refused before the
 * exam starts, once it is over (a skip then just gets the result) and for an exercise answered already.
 */
fun CourseState.answerExam(user: User, deck: JsonObject, exerciseId: Int, right: Boolean?) {
    if (deck.seedExam() == null) return
    val run = exams[user.id to deck.deckEntryId] ?: throw ApiError(403, "The exam has not started")
    if (examOf(user, deck)?.getValue("status")?.jsonPrimitive?.content != "IN_PROGRESS") {
        // The skip that the app's timer sends when the time is up gets the finished exam back.
        if (right == null) return
        throw ApiError(403, "The exam is over")
    }
    if (!run.answered.add(exerciseId)) throw ApiError(400, "Exercise $exerciseId is already answered in this exam")
    val exercises = deck["exercises"]?.jsonArray.orEmpty()
    if (right == true) run.points += deck.seedExam()!!.getValue("totalPoints").jsonPrimitive.int / exercises.size.coerceAtLeast(1)
    if (run.answered.size >= exercises.size) finishExam(run, System.currentTimeMillis())
}
