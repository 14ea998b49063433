// Stand-in for the course backend that the app's SkillzApi talks to; the real server can't be had
// here. Learn endpoints: a deck and its branch, its videos and words with the user's progress, the
// answers that change it (with the rewards they earn), branch ratings, and the Vimeo player config
// that the app fetches for a Vimeo video.
package coursestub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.put
import kotlin.math.roundToInt

/** Points for each video watched or word learned. */
const val RESOURCE_POINTS = 10

fun learnRoutes(): List<Route> = listOf(
    Route("GET", "decks/{deckId}") { it.state.deckOne(it.user, it.deck(open = false)) },
    Route("GET", "branches/{branchId}") { call ->
        // The branch as the branches tree shows it (locks, purchase, its decks), with the user's rating.
        val branch = call.state.branchesOf(call.user).firstOrNull { it.id("id") == call.intParam("branchId") }
            ?: throw ApiError(404, "Branch ${call.params["branchId"]} not found")
        JsonObject(branch + ("rating" to JsonPrimitive(call.user.branchRatings[branch.id("id")] ?: branch.id("rating"))))
    },
    Route("PATCH", "rating/branch/{branchId}/{rating}", ::rateBranch),
    Route("GET", "videos/list/{deckId}") { it.state.videosResponse(it.user, it.deck(), null) },
    Route("PATCH", "videos/{videoId}/{deckId}", ::watchVideo),
    Route("GET", "words/random/{deckId}") { call ->
        val deck = call.deck()
        val words = deck.items("words")
        // The first word still to learn, else the first one.
        val word = words.firstOrNull { it.id("id") !in call.user.learnedWordIds } ?: words.firstOrNull()
            ?: throw ApiError(404, "Deck ${deck.deckId()} has no words")
        call.state.wordResponse(call.user, deck, word, null)
    },
    Route("GET", "words/{wordId}/{deckId}") { call -> call.wordAt(0) },
    Route("GET", "words/{wordId}/{deckId}/next") { call -> call.wordAt(1) },
    Route("GET", "words/{wordId}/{deckId}/previous") { call -> call.wordAt(-1) },
    Route("PATCH", "words/{wordId}/{deckId}", ::answerWord),
    Route("GET", "exercises/random/{deckId}") { call ->
        val deck = call.deck()
        val exercises = deck.items("exercises")
        // The first exercise still to pass, else the first one.
        val exercise = exercises.firstOrNull { it.id("id") !in call.user.passedExerciseIds } ?: exercises.firstOrNull()
            ?: throw ApiError(404, "Deck ${deck.deckId()} has no exercises")
        call.state.startExam(call.user, deck)
        call.state.exerciseResponse(call.user, deck, exercise, null)
    },
    Route("GET", "exercises/{exerciseId}/{deckId}") { call -> call.exerciseAt(0) },
    Route("GET", "exercises/{exerciseId}/{deckId}/next") { call -> call.exerciseAt(1) },
    Route("GET", "exercises/{exerciseId}/{deckId}/previous") { call -> call.exerciseAt(-1) },
    Route("PATCH", "exercises/{exerciseId}/{deckId}", ::answerExercise),
    Route("GET", "vimeo/video/{id}/config", ::vimeoConfig),
)

private fun JsonObject.id(key: String): Int = getValue(key).jsonPrimitive.int
private fun JsonObject.items(key: String): List<JsonObject> = this[key]?.jsonArray.orEmpty().map { it.jsonObject }
private fun JsonObject.deckJson(): JsonObject = getValue("deck").jsonObject

/** The id of a seed deck entry ({deck, words, videos, exercises}). */
private fun JsonObject.deckId(): Int = deckJson().id("id")

/** The deck of the path's deckId; 403 for a closed deck unless [open] is false. */
fun Call.deck(open: Boolean = true): JsonObject {
    val id = intParam("deckId")
    val deck = state.subject(user.subjectId)?.decks.orEmpty().firstOrNull { it.deckId() == id }
        ?: throw ApiError(404, "Deck $id not found")
    if (open && !state.deckOpen(user, id)) throw ApiError(403, "Deck $id is not open")
    return deck
}

/** Whether the branches tree shows the deck open to the user (its level, branch and own locks). */
private fun CourseState.deckOpen(user: User, deckId: Int): Boolean =
    branchesOf(user).flatMap { it.items("decks") }.firstOrNull { it.id("id") == deckId }
        ?.getValue("open")?.jsonPrimitive?.boolean == true

/** The word [step] places from the path's word in its deck (0 itself, 1 next, -1 previous, wrapping round). */
private fun Call.wordAt(step: Int): JsonObject {
    val deck = deck()
    val words = deck.items("words")
    val index = words.indexOfFirst { it.id("id") == intParam("wordId") }
    if (index < 0) throw ApiError(404, "Word ${params["wordId"]} not found in deck ${deck.deckId()}")
    return state.wordResponse(user, deck, words[Math.floorMod(index + step, words.size)], null)
}

/** The exercise [step] places from the path's exercise in its deck (0 itself, 1 next, -1 previous, wrapping round). */
private fun Call.exerciseAt(step: Int): JsonObject {
    val deck = deck()
    val exercises = deck.items("exercises")
    val index = exercises.indexOfFirst { it.id("id") == intParam("exerciseId") }
    if (index < 0) throw ApiError(404, "Exercise ${params["exerciseId"]} not found in deck ${deck.deckId()}")
    state.startExam(user, deck)
    return state.exerciseResponse(user, deck, exercises[Math.floorMod(index + step, exercises.size)], null)
}

private fun CourseState.subjectBranchesOf(user: User): List<JsonObject> = subject(user.subjectId)?.branches.orEmpty()
private fun CourseState.decksOf(user: User): List<JsonObject> = subject(user.subjectId)?.decks.orEmpty()

/** DeckResource JSON for [learned] of [count] items. */
private fun resource(count: Int, learned: Int): JsonObject = buildJsonObject {
    put("passed", count > 0 && learned >= count)
    put("learned", count > 0 && learned >= count)
    put("count", count)
    put("passedCount", learned)
    put("learnedCount", learned)
    put("percent", if (count == 0) 0f else learned * 100f / count)
}

private fun User.learnedOf(deck: JsonObject, key: String): Int {
    val learned = when (key) {
        "videos" -> learnedVideoIds
        "words" -> learnedWordIds
        else -> passedExerciseIds
    }
    return deck.items(key).count { it.id("id") in learned }
}

private fun User.deckLearned(deck: JsonObject): Boolean =
    listOf("videos", "words", "exercises").all { deck.items(it).size == learnedOf(deck, it) }

private fun User.deckPercent(deck: JsonObject): Float {
    val keys = listOf("videos", "words", "exercises")
    val total = keys.sumOf { deck.items(it).size }
    return if (total == 0) 0f else keys.sumOf { learnedOf(deck, it) } * 100f / total
}

/** An ApiFileUrl whose url names a file of the stand-in server ("files/...") gets the server's address. */
private fun CourseState.file(json: JsonElement?): JsonElement {
    val file = json as? JsonObject ?: return JsonNull
    val url = file.getValue("url").jsonPrimitive.content
    return if (url.startsWith("files/")) JsonObject(file + ("url" to JsonPrimitive(fileBaseUrl + url))) else file
}

/** DeckOne JSON: the seed deck with the user's progress. */
fun CourseState.deckOne(user: User, deck: JsonObject): JsonObject {
    val json = deck.deckJson()
    val theory = json.getValue("theory").jsonObject
    return JsonObject(json + mapOf(
        "open" to JsonPrimitive(deckOpen(user, json.id("id"))),
        "learned" to JsonPrimitive(user.deckLearned(deck)),
        "percent" to JsonPrimitive(user.deckPercent(deck)),
        "theory" to JsonObject(theory + ("pdf" to file(theory["pdf"]))),
        "videos" to resource(deck.items("videos").size, user.learnedOf(deck, "videos")),
        "words" to resource(deck.items("words").size, user.learnedOf(deck, "words")),
        "exercises" to resource(deck.items("exercises").size, user.learnedOf(deck, "exercises")),
        "exam" to (examOf(user, deck) ?: JsonNull),
    ))
}

/** LearnDeck JSON: the deck's progress in one of its resources ("videos", "words"). */
private fun CourseState.learnDeck(user: User, deck: JsonObject, key: String): JsonObject {
    val json = deck.deckJson()
    val progress = resource(deck.items(key).size, user.learnedOf(deck, key))
    return buildJsonObject {
        put("id", json.id("id"))
        put("name", json.getValue("name"))
        listOf("passed", "learned", "count", "passedCount", "learnedCount", "percent").forEach { put(it, progress.getValue(it)) }
        put("exam", examOf(user, deck) ?: JsonNull)
    }
}

/** Word JSON as the user sees it. */
private fun wordJson(user: User, word: JsonObject): JsonObject {
    val learned = JsonPrimitive(word.id("id") in user.learnedWordIds)
    return JsonObject(word + mapOf("learned" to learned, "passed" to learned, "currentLearned" to learned))
}

fun CourseState.wordResponse(user: User, deck: JsonObject, word: JsonObject, rewards: JsonObject?): JsonObject = buildJsonObject {
    put("word", wordJson(user, word))
    put("deck", learnDeck(user, deck, "words"))
    if (rewards != null) put("rewards", rewards)
}

/** VideosResponse JSON: each video with the user's learned flag and the deck words it lists (seed key "wordIds"). */
/** Exercise JSON as the user sees it: passed and learned from the user's passed exercises; a question image of this server gets its address. */
private fun CourseState.exerciseJson(user: User, exercise: JsonObject): JsonObject {
    val passed = JsonPrimitive(exercise.id("id") in user.passedExerciseIds)
    val data = exercise.getValue("data").jsonObject
    val question = data["question"] as? JsonObject
    val image = question?.get("image")
    val served = if (image is JsonObject) exercise + ("data" to JsonObject(data + ("question" to JsonObject(question + ("image" to file(image)))))) else exercise
    return JsonObject(served + mapOf("passed" to passed, "learned" to passed, "currentLearned" to passed))
}

/** ExerciseResponse JSON {exercise, deck, rewards?}. */
fun CourseState.exerciseResponse(user: User, deck: JsonObject, exercise: JsonObject, rewards: JsonObject?): JsonObject = buildJsonObject {
    put("exercise", exerciseJson(user, exercise))
    put("deck", learnDeck(user, deck, "exercises"))
    if (rewards != null) put("rewards", rewards)
}

/**
 * PATCH exercises/{exerciseId}/{deckId} with ResourceSendRequest {learned, skip, attempt, payload?}:
 * checked against the stored exercise. The attempt must lie within the exercise's
 * exercisesAttempts (0: no limit); an exercise already passed in an exam is locked. A correct
 * answer passes the exercise, with its rewards.
 */
private fun answerExercise(call: Call): JsonObject {
    val deck = call.deck()
    val id = call.intParam("exerciseId")
    val exercise = deck.items("exercises").firstOrNull { it.id("id") == id }
        ?: throw ApiError(404, "Exercise $id not found in deck ${deck.deckId()}")
    val attempt = call.body["attempt"]?.jsonPrimitive?.intOrNull ?: throw ApiError(400, "attempt must be a number")
    val attempts = exercise.id("exercisesAttempts")
    if (attempt < 1 || (attempts != 0 && attempt > attempts)) throw ApiError(400, "Attempt $attempt out of 1..$attempts")
    val inExam = deck.deckJson()["exam"].let { it != null && it != JsonNull }
    if (inExam && id in call.user.passedExerciseIds) throw ApiError(400, "Exercise $id is already passed")
    val answer = call.answer()
    call.state.answerExam(call.user, deck, id, answer)
    // A homework exercise's answer (its payload) is kept as the user's homework, to be reviewed.
    if (exercise.id("type") == HOMEWORK_EXERCISE_TYPE && answer == true) {
        call.answerHomeworkExercise(exercise, call.body["payload"] as? JsonObject ?: throw ApiError(400, "A homework exercise needs its payload"))
    }
    // A wrong answer never takes back an exercise that was passed.
    val rewards = if (answer == false) null
        else call.state.learn(call.user, deck, "exercises", call.user.passedExerciseIds, id, answer)
    return call.state.exerciseResponse(call.user, deck, exercise, rewards)
}

fun CourseState.videosResponse(user: User, deck: JsonObject, rewards: JsonObject?): JsonObject = buildJsonObject {
    val words = deck.items("words")
    put("videos", JsonArray(deck.items("videos").map { video ->
        val wordIds = video["wordIds"]?.jsonArray.orEmpty().map { it.jsonPrimitive.int }
        JsonObject(video - "wordIds" + mapOf(
            "learned" to JsonPrimitive(video.id("id") in user.learnedVideoIds),
            "words" to JsonArray(words.filter { it.id("id") in wordIds }.map { wordJson(user, it) }),
        ))
    }))
    put("deck", learnDeck(user, deck, "videos"))
    if (rewards != null) put("rewards", rewards)
}

/** ResourceSendRequest {learned, skip, attempt}: whether the answer marks the item learned (null: skipped). */
private fun Call.answer(): Boolean? {
    if (body["skip"]?.jsonPrimitive?.booleanOrNull == true) return null
    return body["learned"]?.jsonPrimitive?.booleanOrNull ?: throw ApiError(400, "learned must be a boolean")
}

private fun answerWord(call: Call): JsonObject {
    val deck = call.deck()
    val id = call.intParam("wordId")
    val word = deck.items("words").firstOrNull { it.id("id") == id } ?: throw ApiError(404, "Word $id not found in deck ${deck.deckId()}")
    val rewards = call.state.learn(call.user, deck, "words", call.user.learnedWordIds, id, call.answer())
    return call.state.wordResponse(call.user, deck, word, rewards)
}

private fun watchVideo(call: Call): JsonObject {
    val deck = call.deck()
    val id = call.intParam("videoId")
    if (deck.items("videos").none { it.id("id") == id }) throw ApiError(404, "Video $id not found in deck ${deck.deckId()}")
    val rewards = call.state.learn(call.user, deck, "videos", call.user.learnedVideoIds, id, call.answer())
    return call.state.videosResponse(call.user, deck, rewards)
}

private val ALL_LEARNED = mapOf("videos" to "LEARN_ALL_VIDEOS", "words" to "LEARN_ALL_WORDS", "exercises" to "LEARN_ALL_EXERCISES")

/**
 * Stores an answer about item [id] of the deck's [key] resource and returns the Rewards JSON it
 * earns, or null: a newly learned item gives RESOURCE_POINTS (small); the last one of the resource
 * the medium reward and a large one (LEARN_ALL_*, then LEARN_DECK and LEARN_BRANCH when those are
 * complete too; next action: the next tab, deck or branch); crossing a level's points the next
 * level. An answer "not learned" takes the item back.
 */
private fun CourseState.learn(user: User, deck: JsonObject, key: String, learned: MutableSet<Int>, id: Int, answer: Boolean?): JsonObject? {
    if (answer == null) return null
    if (!answer) {
        learned.remove(id)
        return null
    }
    if (!learned.add(id)) return null
    val pointsBefore = user.points
    user.points += RESOURCE_POINTS
    val json = deck.deckJson()
    val branch = subjectBranchesOf(user).first { it.id("id") == json.id("branchId") }
    val branchDecks = decksOf(user).filter { it.deckJson().id("branchId") == branch.id("id") }
    val items = mutableListOf<Pair<String, String>>()
    if (user.learnedOf(deck, key) == deck.items(key).size) items += ALL_LEARNED.getValue(key) to json.getValue("name").jsonPrimitive.content
    if (items.isNotEmpty() && user.deckLearned(deck)) items += "LEARN_DECK" to json.getValue("name").jsonPrimitive.content
    if (items.size > 1 && branchDecks.all { user.deckLearned(it) }) items += "LEARN_BRANCH" to branch.getValue("name").jsonPrimitive.content
    val level = subject(user.subjectId)?.levels.orEmpty().sortedBy { it.id("points") }
        .lastOrNull { it.id("points") in (pointsBefore + 1)..user.points }
    return buildJsonObject {
        put("small", buildJsonObject { put("points", RESOURCE_POINTS) })
        if (items.isNotEmpty()) {
            put("medium", buildJsonObject {
                put("count", user.learnedOf(deck, key))
                put("title", json.getValue("name"))
                put("subtitle", branch.getValue("name"))
            })
            put("large", buildJsonObject {
                put("title", json.getValue("name"))
                put("nextAction", when (items.last().first) {
                    "LEARN_BRANCH" -> "CHANGE_BRANCH"
                    "LEARN_DECK" -> "CHANGE_DECK"
                    else -> "CHANGE_TAB"
                })
                put("showConfetti", true)
                put("items", buildJsonArray {
                    items.forEach { (type, content) -> add(buildJsonObject { put("type", type); put("content", content) }) }
                })
            })
        }
        if (level != null) put("nextLevel", buildJsonObject {
            put("levelName", level.getValue("name"))
            put("levelRewardImage", level.getValue("image"))
        })
    }
}

/** PATCH rating/branch/{branchId}/{rating}: 1 (bad), 2 (normal) or 3 (good), kept per user. */
private fun rateBranch(call: Call): JsonObject? {
    val branchId = call.intParam("branchId")
    val rating = call.intParam("rating")
    if (call.state.subjectBranchesOf(call.user).none { it.id("id") == branchId }) throw ApiError(404, "Branch $branchId not found")
    if (rating !in 1..3) throw ApiError(400, "rating must be 1, 2 or 3")
    call.user.branchRatings[branchId] = rating
    return null
}

/**
 * The player config of a Vimeo video of the seed (its url names the id): its title, a thumbnail,
 * one progressive file and an HLS stream, all on the stand-in server.
 */
private fun vimeoConfig(call: Call): JsonObject {
    val id = call.params.getValue("id")
    val video = call.state.subjects.flatMap { it.decks }.flatMap { it.items("videos") }
        .firstOrNull { it.getValue("url").jsonPrimitive.content.trimEnd('/').endsWith("/$id") }
        ?: throw ApiError(404, "Vimeo video $id not found")
    val base = call.state.fileBaseUrl + "files/vimeo/$id"
    return buildJsonObject {
        put("request", buildJsonObject {
            put("files", buildJsonObject {
                put("progressive", buildJsonArray {
                    add(buildJsonObject { put("quality", "720p"); put("url", "$base/720p.mp4") })
                })
                put("hls", buildJsonObject {
                    put("cdns", buildJsonObject { put("stand-in", buildJsonObject { put("url", "$base/master.m3u8") }) })
                })
            })
        })
        put("video", buildJsonObject {
            put("duration", 60)
            put("title", video.getValue("name"))
            put("thumbs", buildJsonObject { put("640", call.state.fileBaseUrl + "files/video-thumb.png") })
        })
    }
}
