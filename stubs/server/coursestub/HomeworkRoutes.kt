// Stand-in for the course backend that the app's SkillzApi talks to; the real server can't be had
// here. Homework endpoints: the done list, the pending list (homework exercises of the user's
// subject and to-dos not answered yet), one homework and its edit, one to-do and its answer, and
// file uploads.
package coursestub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.util.UUID

/** The exercise type whose answer is a homework (text or audio, photos, a code). */
const val HOMEWORK_EXERCISE_TYPE = 7

/** Statuses in which the student may still change an answer. */
val EDITABLE_STATUSES = setOf("WAIT_REVIEW", "NOT_APPROVED_ALLOW_UPDATE")

fun homeworkRoutes(): List<Route> = listOf(
    Route("GET", "homeworks", ::doneList),
    Route("GET", "homeworks/pending", ::pendingList),
    Route("GET", "homeworks/{homeworkId}", ::getHomework),
    Route("PATCH", "homeworks/{homeworkId}", ::patchHomework),
    Route("GET", "homeworks_todo/{homeworkTodoId}") { call -> call.state.todo(call.intParam("homeworkTodoId")) },
    Route("POST", "homeworks_todo/{homeworkTodoId}", ::answerTodo),
    Route("POST", "upload/{resource}", ::upload),
)

private fun JsonElement?.str(): String? = (this as? JsonPrimitive)?.takeIf { it.isString }?.content
private fun JsonObject.int(key: String): Int = getValue(key).jsonPrimitive.int
private fun JsonObject.obj(key: String): JsonObject = getValue(key).jsonObject
private fun JsonObject.with(vararg pairs: Pair<String, JsonElement>): JsonObject = JsonObject(this + pairs)

/** skip and limit of a list call (skip 0 and no limit when absent). */
private fun <T> Call.page(items: List<T>): List<T> {
    val skip = query["skip"]?.firstOrNull()?.toIntOrNull() ?: 0
    val limit = query["limit"]?.firstOrNull()?.toIntOrNull() ?: Int.MAX_VALUE
    if (skip < 0 || limit < 0) throw ApiError(400, "skip and limit must not be negative")
    return items.drop(skip).take(limit)
}

/** The HomeworkOne JSON of the signed-in user's homeworks, newest change first. */
private fun Call.myHomeworks(): List<JsonObject> = state.homeworks
    .filter { it.int("userId") == user.id }
    .map { it.obj("item") }
    .sortedByDescending { it.getValue("updatedAt").jsonPrimitive.content.toLong() }

/** The user's homework that answers an exercise or a to-do ([type] EXERCISE or HOMEWORK_TODO). */
private fun Call.answerOf(type: String, id: Int): JsonObject? =
    myHomeworks().firstOrNull { it.str("type") == type && it.obj("data").int("id") == id }

private fun JsonObject.str(key: String): String? = this[key].str()

/** GET homeworks: HomeworkListObject, each item a HomeworkList (data without the code flag). */
private fun doneList(call: Call): JsonObject {
    val items = call.page(call.myHomeworks()).map { hw ->
        val data = hw.obj("data")
        buildJsonObject {
            for (k in listOf("id", "createdAt", "updatedAt", "answerType", "status", "unwatched", "type")) {
                put(k, hw.getValue(k))
            }
            put("data", buildJsonObject { put("id", data.getValue("id")); put("question", data.getValue("question")) })
        }
    }
    return buildJsonObject { put("items", JsonArray(items)) }
}

/**
 * GET homeworks/pending: HomeworkListPendingObject. The homework exercises (type 7) of the user's
 * subject that the user hasn't answered, with their level, branch and deck (open as the course has
 * it), then the to-dos the user hasn't answered.
 */
private fun pendingList(call: Call): JsonObject {
    val state = call.state
    val subject = state.subject(call.user.subjectId)
    val exercises = subject?.decks.orEmpty().flatMap { d ->
        val deck = d.obj("deck")
        val branch = subject!!.branches.first { it.int("id") == deck.int("branchId") }
        val level = subject.levels.first { it.int("id") == branch.int("levelId") }
        d["exercises"]?.jsonArray.orEmpty().map { it.jsonObject }
            .filter { it.int("type") == HOMEWORK_EXERCISE_TYPE && call.answerOf("EXERCISE", it.int("id")) == null }
            .map { ex ->
                buildJsonObject {
                    put("id", ex.int("id"))
                    put("createdAt", 0)
                    put("updatedAt", 0)
                    put("type", "EXERCISE")
                    put("data", buildJsonObject {
                        put("id", ex.int("id"))
                        put("question", ex.obj("data").getValue("question"))
                        put("level", level)
                        put("branch", buildJsonObject { for (k in listOf("id", "name", "open")) put(k, branch.getValue(k)) })
                        put("deck", buildJsonObject { for (k in listOf("id", "name", "open")) put(k, deck.getValue(k)) })
                    })
                }
            }
    }
    val todos = state.homeworkTodos.filter { call.answerOf("HOMEWORK_TODO", it.int("id")) == null }.map { todo ->
        buildJsonObject {
            put("id", todo.int("id"))
            put("createdAt", todo.getValue("createdAt"))
            put("updatedAt", todo.getValue("updatedAt"))
            put("type", "HOMEWORK_TODO")
            put("data", buildJsonObject { put("id", todo.int("id")); put("question", todo.getValue("question")) })
        }
    }
    return buildJsonObject { put("items", JsonArray(call.page(exercises + todos))) }
}

private fun Call.myHomework(): JsonObject {
    val id = intParam("homeworkId")
    return state.homeworks.firstOrNull { it.int("userId") == user.id && it.obj("item").int("id") == id }
        ?: throw ApiError(404, "Homework $id not found")
}

/** GET homeworks/{id}: HomeworkOneObject; reading it marks it watched. */
private fun getHomework(call: Call): JsonObject {
    val record = call.myHomework()
    val item = record.obj("item")
    call.state.replaceHomework(record, item.with("unwatched" to JsonPrimitive(false)))
    return buildJsonObject { put("item", item) }
}

/**
 * PATCH homeworks/{id}: the new answer (HomeworkPatch) replaces the user's data; allowed only while
 * the homework waits for review or was sent back for an update, and it then waits for review again.
 */
private fun patchHomework(call: Call): JsonObject {
    val record = call.myHomework()
    val item = record.obj("item")
    val status = item.str("status")
    if (status !in EDITABLE_STATUSES) throw ApiError(403, "Homework in status $status can't be changed")
    val now = System.currentTimeMillis()
    val userData = call.userData(item.str("answerType"), item.obj("userData").getValue("createdAt"), now)
    val updated = item.with("updatedAt" to JsonPrimitive(now), "status" to JsonPrimitive("WAIT_REVIEW"), "userData" to userData)
    call.state.replaceHomework(record, updated)
    return buildJsonObject { put("item", updated) }
}

/**
 * POST homeworks_todo/{id}: the user's answer to a to-do becomes a new homework waiting for review,
 * or approved by the student when the to-do has a code and the answer carries it.
 */
private fun answerTodo(call: Call): JsonObject {
    val state = call.state
    val todo = state.todo(call.intParam("homeworkTodoId"))
    val todoId = todo.int("id")
    if (call.answerOf("HOMEWORK_TODO", todoId) != null) throw ApiError(409, "To-do $todoId is already answered")
    val code = call.optString("codeToApprove").orEmpty()
    val expected = state.homeworkTodoCodes[todoId.toString()]
    val hasCode = todo["hasCodeToApprove"]?.let { it != JsonNull && it.jsonPrimitive.boolean } == true
    val approved = code.isNotEmpty() && hasCode && code == expected
    if (code.isNotEmpty() && !approved) throw ApiError(400, "The code is not valid for this to-do")
    val now = System.currentTimeMillis()
    val userData = call.userData(todo.str("answerType"), JsonPrimitive(now), now, answered = approved)
    val item = buildJsonObject {
        put("id", (state.homeworks.maxOfOrNull { it.obj("item").int("id") } ?: 0) + 1)
        put("createdAt", now)
        put("updatedAt", now)
        put("status", if (approved) "APPROVED" else "WAIT_REVIEW")
        put("answerType", todo.getValue("answerType"))
        put("unwatched", false)
        put("type", "HOMEWORK_TODO")
        put("data", buildJsonObject {
            put("id", todoId)
            put("question", todo.getValue("question"))
            put("hasCodeToApprove", hasCode)
        })
        put("userData", userData)
        put("approvedByStudent", approved)
    }
    state.homeworks += buildJsonObject { put("userId", call.user.id); put("item", item) }
    return buildJsonObject { put("item", item) }
}

/**
 * HomeworkOne.UserData from a HomeworkPatch body: text, audio and photos (UploadApiFile, each an
 * uploaded file). A text answer needs text or a photo, an audio answer its audio, unless
 * [answered] (the code alone answers a to-do).
 */
private fun Call.userData(answerType: String?, createdAt: JsonElement, now: Long, answered: Boolean = false): JsonObject {
    val text = optString("text").orEmpty()
    val photos = (body["photos"] as? JsonArray ?: throw ApiError(400, "photos must be an array")).map { fileUrl(it) }
    val audio = body["audio"]?.takeIf { it != JsonNull }?.let { fileUrl(it) }
    if (photos.size > 5) throw ApiError(400, "At most 5 photos")
    if (!answered && answerType == "TEXT" && text.isBlank() && photos.isEmpty()) throw ApiError(400, "The answer is empty")
    if (!answered && answerType == "AUDIO" && audio == null) throw ApiError(400, "The answer needs its audio")
    return buildJsonObject {
        put("createdAt", createdAt)
        put("updatedAt", now)
        put("text", text)
        if (audio != null) put("audio", audio)
        put("photos", JsonArray(photos))
    }
}

/** ApiFileUrl JSON of an UploadApiFile {name, path} that names a stored upload. */
private fun Call.fileUrl(e: JsonElement): JsonObject {
    val o = e as? JsonObject ?: throw ApiError(400, "A file must be an object")
    val path = o["path"].str() ?: throw ApiError(400, "file.path is required")
    val bytes = state.uploads[path] ?: throw ApiError(400, "No uploaded file at $path")
    val type = when (path.substringAfterLast('.').lowercase()) {
        "jpg", "jpeg", "png", "webp" -> "IMAGE"
        "aac", "m4a", "mp3", "ogg", "wav" -> "AUDIO"
        else -> "OTHER"
    }
    return buildJsonObject {
        put("name", o["name"].str() ?: path.substringAfterLast('/'))
        put("path", path)
        put("url", "https://files.example/$path")
        put("properties", buildJsonObject { put("type", type); put("size", bytes.size) })
    }
}

/** POST upload/{resource}: multipart/form-data with a "file" part; stores it, answers PostFileResponse. */
private fun upload(call: Call): JsonObject {
    call.user
    val resource = call.params.getValue("resource")
    val boundary = call.header("content-type")?.substringAfter("boundary=", "")?.trim('"')
        ?.takeIf { it.isNotEmpty() } ?: throw ApiError(400, "Expected multipart/form-data")
    // ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged.
    val raw = String(call.bytes, Charsets.ISO_8859_1)
    val part = raw.split("--$boundary").firstOrNull { it.contains("name=\"file\"") }
        ?: throw ApiError(400, "No file part")
    val head = part.substringBefore("\r\n\r\n")
    val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)?.takeIf { it.isNotBlank() }
        ?: throw ApiError(400, "The file part has no file name")
    val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
    if (content.isEmpty()) throw ApiError(400, "The file is empty")
    val path = "$resource/${UUID.randomUUID()}_${name.substringAfterLast('/')}"
    call.state.uploads[path] = content
    return buildJsonObject { put("originalname", name); put("path", path) }
}

/**
 * The answer to a homework exercise (type 7, PATCH exercises/{id}/{deckId} with an
 * Exercise7PatchPayload {text, audio, photos, codeToApprove}): it becomes the user's homework of
 * type EXERCISE, waiting for review (one per exercise).
 */
fun Call.answerHomeworkExercise(exercise: JsonObject, payload: JsonObject) {
    val id = exercise.int("id")
    if (answerOf("EXERCISE", id) != null) throw ApiError(409, "Exercise $id is already answered")
    val answer = exercise.obj("data").obj("answer")
    val answerType = answer.str("answerType")
    val text = payload["text"].str().orEmpty()
    val photos = (payload["photos"] as? JsonArray ?: throw ApiError(400, "photos must be an array")).map { fileUrl(it) }
    val audio = payload["audio"]?.takeIf { it != JsonNull }?.let { fileUrl(it) }
    if (answerType == "TEXT" && text.isBlank() && photos.isEmpty()) throw ApiError(400, "The answer is empty")
    if (answerType == "AUDIO" && audio == null) throw ApiError(400, "The answer needs its audio")
    val now = System.currentTimeMillis()
    val item = buildJsonObject {
        put("id", (state.homeworks.maxOfOrNull { it.obj("item").int("id") } ?: 0) + 1)
        put("createdAt", now)
        put("updatedAt", now)
        put("status", "WAIT_REVIEW")
        put("answerType", answerType)
        put("unwatched", false)
        put("type", "EXERCISE")
        put("data", buildJsonObject {
            put("id", id)
            put("question", exercise.obj("data").getValue("question"))
            put("hasCodeToApprove", answer["hasCodeToApprove"] ?: JsonPrimitive(false))
        })
        put("userData", buildJsonObject {
            put("createdAt", now)
            put("updatedAt", now)
            put("text", text)
            if (audio != null) put("audio", audio)
            put("photos", JsonArray(photos))
        })
        put("approvedByStudent", false)
    }
    state.homeworks += buildJsonObject { put("userId", user.id); put("item", item) }
}
