// Stand-in for the course backend that the app's SkillzApi talks to; the real server can't be had
// here. Word trainings: the user trains the words it has learned, branch by branch; a started
// training holds those words, a finished one keeps the duration and each word's result, and the
// history and the counts are computed from the finished ones.
package coursestub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/** A training as the server keeps it; finishedAt and results are set by the finish call. */
class TrainingRecord(
    val id: Int,
    val userId: Int,
    val branchIds: List<Int>,
    /** Word JSON of the words handed out, with the branch id of their deck. */
    val words: List<Pair<Int, JsonObject>>,
    val createdAt: Long,
) {
    var finishedAt: Long? = null
    var duration: Long = 0
    /** Word id -> trained (answered right). */
    val results = linkedMapOf<Int, Boolean>()
}

fun trainingRoutes(): List<Route> = listOf(
    Route("GET", "trainings/words/counts") { call -> trainingsCounts(call.state, call.user) },
    Route("GET", "trainings/words/branches") { call -> JsonArray(trainingsBranches(call.state, call.user)) },
    Route("POST", "trainings/words/start", ::startTraining),
    Route("PATCH", "trainings/words/finish/{trainingId}", ::finishTraining),
    Route("GET", "trainings/words") { call ->
        val skip = call.query["skip"]?.firstOrNull()?.toIntOrNull() ?: throw ApiError(400, "skip is required")
        val limit = call.query["limit"]?.firstOrNull()?.toIntOrNull() ?: throw ApiError(400, "limit is required")
        JsonArray(call.state.finishedTrainings(call.user).drop(skip).take(limit).map { call.state.trainingJson(it) })
    },
)

private fun JsonObject.id(): Int = getValue("id").jsonPrimitive.int
private fun JsonObject.isPhrase(): Boolean = getValue("phrase").jsonPrimitive.boolean

/** The user's learned words with the branch of their deck, in the seed's order. */
fun CourseState.learnedWords(user: User): List<Pair<Int, JsonObject>> =
    subject(user.subjectId)?.decks.orEmpty().flatMap { entry ->
        val branchId = entry.getValue("deck").jsonObject.getValue("branchId").jsonPrimitive.int
        entry["words"]?.jsonArray.orEmpty().map { branchId to it.jsonObject }
    }.filter { it.second.id() in user.learnedWordIds }.distinctBy { it.second.id() }

/** The user's finished trainings, the latest first. */
fun CourseState.finishedTrainings(user: User): List<TrainingRecord> =
    trainings.filter { it.userId == user.id && it.finishedAt != null }.sortedByDescending { it.finishedAt }

private fun CourseState.branchJson(user: User, branchId: Int): JsonObject? =
    subject(user.subjectId)?.branches?.firstOrNull { it.id() == branchId }

/** TrainingsCounts JSON: per kind, the subject's words, the learned ones and those trained right. */
fun trainingsCounts(state: CourseState, user: User): JsonObject {
    val all = state.wordsOf(user).distinctBy { it.id() }
    val trained = state.finishedTrainings(user).flatMap { t -> t.results.filterValues { it }.keys }.toSet()
    fun item(phrase: Boolean) = buildJsonObject {
        val of = all.filter { it.isPhrase() == phrase }
        put("count", of.size)
        put("learnedCount", of.count { it.id() in user.learnedWordIds })
        put("trainedCount", of.count { it.id() in user.learnedWordIds && it.id() in trained })
    }
    return buildJsonObject {
        put("words", item(false))
        put("phrases", item(true))
    }
}

/** TrainingsBranch JSON of the branches that hold learned words. */
fun trainingsBranches(state: CourseState, user: User): List<JsonObject> {
    val learned = state.learnedWords(user).groupBy({ it.first }, { it.second })
    return state.subject(user.subjectId)?.branches.orEmpty().filter { it.id() in learned }.map { branch ->
        buildJsonObject {
            put("id", branch.id())
            put("name", branch.getValue("name"))
            put("levelName", branch.getValue("levelName"))
            put("color", branch.getValue("color"))
            put("learnedCount", learned.getValue(branch.id()).size)
        }
    }
}

/** POST trainings/words/start {branchIds}: the learned words of those branches. */
private fun startTraining(call: Call): JsonObject {
    val user = call.user
    val state = call.state
    val ids = (call.body["branchIds"] as? JsonArray)?.map {
        (it as? JsonPrimitive)?.takeIf { p -> !p.isString }?.intOrNull ?: throw ApiError(400, "branchIds must hold integers")
    } ?: throw ApiError(400, "branchIds must be an array")
    if (ids.isEmpty()) throw ApiError(400, "Choose at least one branch")
    val words = state.learnedWords(user).filter { it.first in ids }
    if (words.isEmpty()) throw ApiError(400, "No learned words in these branches")
    val record = TrainingRecord((state.trainings.maxOfOrNull { it.id } ?: 0) + 1, user.id, ids.distinct(), words, System.currentTimeMillis())
    state.trainings += record
    return buildJsonObject {
        put("id", record.id)
        put("words", JsonArray(words.map { (_, w) -> trainingWord(w) }))
    }
}

/** TrainingWord JSON from a seed Word. */
private fun trainingWord(word: JsonObject): JsonObject = buildJsonObject {
    put("id", word.id())
    for (key in listOf("source", "translation", "transcription")) put(key, word[key] ?: JsonPrimitive(""))
    word["audio"]?.takeIf { it != JsonNull }?.let { put("audio", it) }
    put("phrase", word.isPhrase())
}

/** PATCH trainings/words/finish/{id} {duration, words: [{wordId, trainingDate, trained}]}. */
private fun finishTraining(call: Call): JsonElement? {
    val user = call.user
    val record = call.state.trainings.firstOrNull { it.id == call.intParam("trainingId") && it.userId == user.id }
        ?: throw ApiError(404, "Training ${call.params["trainingId"]} not found")
    if (record.finishedAt != null) throw ApiError(409, "Training ${record.id} is already finished")
    val duration = (call.body["duration"] as? JsonPrimitive)?.longOrNull?.takeIf { it >= 0 }
        ?: throw ApiError(400, "duration must be a number of milliseconds")
    val handedOut = record.words.map { it.second.id() }.toSet()
    val results = (call.body["words"] as? JsonArray ?: throw ApiError(400, "words must be an array")).map {
        val o = it as? JsonObject ?: throw ApiError(400, "words must hold objects")
        val wordId = o["wordId"]?.jsonPrimitive?.intOrNull ?: throw ApiError(400, "wordId must be an integer")
        val trained = o["trained"]?.jsonPrimitive?.booleanOrNull ?: throw ApiError(400, "trained must be a boolean")
        if (o["trainingDate"]?.jsonPrimitive?.longOrNull == null) throw ApiError(400, "trainingDate must be a number")
        if (wordId !in handedOut) throw ApiError(400, "Word $wordId is not in training ${record.id}")
        wordId to trained
    }
    record.duration = duration
    record.results.putAll(results)
    record.finishedAt = System.currentTimeMillis()
    return null
}

/** Training JSON of a finished training: the words and phrases handed out and those trained right. */
fun CourseState.trainingJson(record: TrainingRecord): JsonObject {
    val user = users.first { it.id == record.userId }
    fun count(phrase: Boolean, trainedOnly: Boolean) = record.words.count { (_, w) ->
        w.isPhrase() == phrase && (!trainedOnly || record.results[w.id()] == true)
    }
    return buildJsonObject {
        put("id", record.id)
        put("createdAt", record.createdAt)
        put("updatedAt", record.finishedAt ?: record.createdAt)
        put("wordsCount", count(false, false))
        put("phrasesCount", count(true, false))
        put("wordsTrainedCount", count(false, true))
        put("phrasesTrainedCount", count(true, true))
        put("duration", record.duration)
        put("branches", JsonArray(record.branchIds.mapNotNull { branchJson(user, it) }.map { branch ->
            buildJsonObject {
                put("id", branch.id())
                put("name", branch.getValue("name"))
                put("levelName", branch.getValue("levelName"))
                put("color", branch.getValue("color"))
            }
        }))
    }
}
