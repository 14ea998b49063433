// Stand-in for the course backend that the app's SkillzApi talks to; the real server can't be had
// here. Profile endpoints: the leaderboard and a leader's card, support messages, and the uploads of
// a profile photo and of the app's log files.
package coursestub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

fun profileRoutes(): List<Route> = listOf(
    Route("GET", "leaders") { call -> call.user; JsonArray(leaders(call.state).map { it.listed() }) },
    Route("GET", "leaders/{id}", ::leader),
    Route("POST", "supportMessage", ::supportMessage),
    Route("POST", "upload/users", ::uploadPhoto),
    Route("POST", "upload/logs", ::uploadLog),
)

/** A leader as the server knows it: Leader JSON of a seed leader or of a user of the company. */
private class LeaderRecord(val id: Int, val points: Int, val json: JsonObject) {
    /** The board shows the name, points, time and photo only. */
    fun listed() = JsonObject(json.filterKeys { it in LISTED })

    /** The card adds the fields the leader made public (aboutMe, personalLink, phone, email). */
    fun card(): JsonObject {
        val public = json["fieldsToBePublic"] as? JsonObject
        fun isPublic(key: String) = (public?.get(key) as? JsonPrimitive)?.booleanOrNull == true
        return JsonObject(json.filterKeys { it in LISTED || it == "fieldsToBePublic" || (it in CONTACTS && isPublic(it)) })
    }
}

private val LISTED = setOf("id", "name", "points", "spendTime", "photo")
private val CONTACTS = setOf("phone", "email", "aboutMe", "personalLink")

/** Seed leaders and the users, best points first. */
private fun leaders(state: CourseState): List<LeaderRecord> {
    val seeded = state.leaders.map { LeaderRecord(it.getValue("id").jsonPrimitive.int, it["points"]?.jsonPrimitive?.int ?: 0, it.spendTimeInHours()) }
    val users = state.users.map { u ->
        LeaderRecord(u.id, u.points, buildJsonObject {
            put("id", u.id)
            put("name", u.name)
            put("phone", u.phone)
            put("email", u.email)
            put("points", u.points)
            u.photo?.let { put("photo", it) }
            put("spendTime", hours(u.spendTime))
            put("aboutMe", u.aboutMe)
            put("personalLink", u.personalLink)
            put("fieldsToBePublic", u.fieldsToBePublic)
        })
    }
    return (seeded + users).sortedByDescending { it.points }
}

private fun leader(call: Call): JsonElement {
    val viewer = call.user
    if (call.state.subject(viewer.subjectId)?.subject?.get("openUserInfoEnabled")?.jsonPrimitive?.booleanOrNull != true) {
        throw ApiError(403, "Leader cards are not open in this subject")
    }
    val id = call.intParam("id")
    return leaders(call.state).firstOrNull { it.id == id }?.card() ?: throw ApiError(404, "Leader $id not found")
}

private fun supportMessage(call: Call): JsonElement? {
    val user = call.user
    val subject = call.string("subject").trim()
    val message = call.string("message").trim()
    if (subject.isEmpty() || message.isEmpty()) throw ApiError(400, "subject and message must not be empty")
    call.state.supportMessages += buildJsonObject {
        put("userId", user.id)
        put("subject", subject)
        put("message", message)
    }
    return null
}

/** PostFileResponse {originalname, path} for the photo; the path is what userInfoEdit then links. */
private fun uploadPhoto(call: Call): JsonElement {
    val user = call.user
    val (filename, _) = multipartFile(call)
    return buildJsonObject {
        put("originalname", filename)
        put("path", "users/${user.id}/$filename")
    }
}

private fun uploadLog(call: Call): JsonElement? {
    val user = call.user
    val (filename, content) = multipartFile(call)
    call.state.uploadedLogs += buildJsonObject {
        put("userId", user.id)
        put("name", filename)
        put("text", content)
    }
    return null
}

/** The part named "file" of a multipart/form-data body: its file name and its content as text. */
private fun multipartFile(call: Call): Pair<String, String> {
    val boundary = call.header("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
    if (boundary.isNullOrEmpty()) throw ApiError(400, "A multipart/form-data body is required")
    for (part in call.rawBody.split("--$boundary")) {
        val head = part.substringBefore("\r\n\r\n")
        if (!head.contains("name=\"file\"")) continue
        val filename = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
        if (filename.isNullOrEmpty()) throw ApiError(400, "The file part has no file name")
        return filename to part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
    }
    throw ApiError(400, "The body has no part named file")
}
